// Stand-in for the maker's library: kinds of input field its controls show.
package com.arl.shipping.ui.controls;

public enum ArlFieldType {
    arlTextField, arlTextAreaField, arlIntegerField, arlFloatField, arlDateTimeField, arlBooleanField,
    arlCheckList, arlCheckBoxCard, arlChildList
}
