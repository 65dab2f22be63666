// Stand-in for the maker's library: view model of one check-list card.
package com.arl.shipping.ui.controls.arlViewModels.cards;

import android.os.Parcel;

import com.arl.shipping.ui.controls.ArlFieldType;
import com.arl.shipping.ui.controls.arlViewModels.fields.ArlFieldViewModel;
import com.arl.shipping.ui.controls.models.ArlCheckCardModel;

import java.util.List;

public class ArlCardViewModel extends ArlFieldViewModel {

    private final ArlCheckCardModel model;

    public ArlCardViewModel(String key, List<String> parentKeys, ArlFieldType fieldType, ArlCheckCardModel model) {
        super(key, parentKeys, fieldType, model.getText(), null);
        this.model = model;
    }

    private ArlCardViewModel(Parcel in) {
        super(in);
        model = (ArlCheckCardModel) in.readSerializable();
    }

    public ArlCheckCardModel getModel() {
        return model;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(model);
    }

    public static final Creator<ArlCardViewModel> CREATOR = new Creator<ArlCardViewModel>() {
        @Override
        public ArlCardViewModel createFromParcel(Parcel in) {
            return new ArlCardViewModel(in);
        }

        @Override
        public ArlCardViewModel[] newArray(int size) {
            return new ArlCardViewModel[size];
        }
    };
}
