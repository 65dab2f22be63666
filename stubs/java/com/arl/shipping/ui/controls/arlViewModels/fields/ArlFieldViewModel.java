// Stand-in for the maker's library: view model of one input field (parcelable, since comments carry them).
package com.arl.shipping.ui.controls.arlViewModels.fields;

import android.os.Parcel;
import android.os.Parcelable;

import com.arl.shipping.ui.controls.ArlFieldType;

import java.util.List;

public class ArlFieldViewModel implements Parcelable {

    private final String key;
    private final List<String> parentKeys;
    private final ArlFieldType fieldType;
    private final String caption;
    private Object value;

    public ArlFieldViewModel(String key, List<String> parentKeys, ArlFieldType fieldType, String caption, Object value) {
        this.key = key;
        this.parentKeys = parentKeys;
        this.fieldType = fieldType;
        this.caption = caption;
        this.value = value;
    }

    protected ArlFieldViewModel(Parcel in) {
        key = in.readString();
        parentKeys = in.createStringArrayList();
        fieldType = (ArlFieldType) in.readSerializable();
        caption = in.readString();
        value = in.readValue(ArlFieldViewModel.class.getClassLoader());
    }

    public String getKey() {
        return key;
    }

    public List<String> getParentKeys() {
        return parentKeys;
    }

    public ArlFieldType getFieldType() {
        return fieldType;
    }

    public String getCaption() {
        return caption;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeStringList(parentKeys);
        dest.writeSerializable(fieldType);
        dest.writeString(caption);
        dest.writeValue(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ArlFieldViewModel> CREATOR = new Creator<ArlFieldViewModel>() {
        @Override
        public ArlFieldViewModel createFromParcel(Parcel in) {
            return new ArlFieldViewModel(in);
        }

        @Override
        public ArlFieldViewModel[] newArray(int size) {
            return new ArlFieldViewModel[size];
        }
    };
}
