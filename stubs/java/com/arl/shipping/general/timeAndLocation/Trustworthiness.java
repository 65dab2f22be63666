// Stand-in for the maker's library: whether a time or a location can be trusted (stored by ordinal).
package com.arl.shipping.general.timeAndLocation;

public enum Trustworthiness { Untrustworthy, Trustworthy }
