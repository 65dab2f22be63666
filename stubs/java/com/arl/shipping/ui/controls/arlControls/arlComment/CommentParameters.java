// Stand-in for the maker's library: the comment control's fields and its comments.
package com.arl.shipping.ui.controls.arlControls.arlComment;

import com.arl.shipping.ui.controls.activities.arlComments.CommentItem;
import com.arl.shipping.ui.controls.arlViewModels.fields.ArlFieldViewModel;

import java.util.ArrayList;
import java.util.List;

public class CommentParameters {

    private final ArrayList<ArlFieldViewModel> commentConfiguration;
    private final List<CommentItem> value;

    public CommentParameters(ArrayList<ArlFieldViewModel> commentConfiguration, List<CommentItem> value) {
        this.commentConfiguration = commentConfiguration;
        this.value = value;
    }

    public ArrayList<ArlFieldViewModel> getCommentConfiguration() {
        return commentConfiguration;
    }

    public List<CommentItem> getValue() {
        return value;
    }
}
