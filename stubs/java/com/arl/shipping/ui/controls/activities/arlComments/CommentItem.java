// Stand-in for the maker's library: one comment, as the fields entered on the comment screen.
package com.arl.shipping.ui.controls.activities.arlComments;

import android.os.Parcel;
import android.os.Parcelable;

import com.arl.shipping.ui.controls.arlViewModels.fields.ArlFieldViewModel;

import java.util.ArrayList;
import java.util.List;

public class CommentItem implements Parcelable {

    private final List<ArlFieldViewModel> fields;

    public CommentItem(List<ArlFieldViewModel> fields) {
        this.fields = fields;
    }

    public List<ArlFieldViewModel> getFields() {
        return fields;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(fields);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommentItem> CREATOR = new Creator<CommentItem>() {
        @Override
        public CommentItem createFromParcel(Parcel in) {
            List<ArlFieldViewModel> fields = new ArrayList<>();
            in.readList(fields, ArlFieldViewModel.class.getClassLoader());
            return new CommentItem(fields);
        }

        @Override
        public CommentItem[] newArray(int size) {
            return new CommentItem[size];
        }
    };
}
