// Stand-in for the maker's library: receives a comment entered on the comment screen.
package com.arl.shipping.ui.controls.activities.arlComments;

public interface ArlCommentListener {
    void saveComment(CommentItem comment);
}
