package com.torbedor.iReader.bookshelf.ui.polyeye;

/**
 * Stand-in for the host app's listener of the bookshelf's second-floor (poly-eye) ad (the host is
 * not in this repository): the host hands one in through IAdBinder.registerPolyEyeTwoLevelListener.
 */
public interface IPolyEyeListener {
}
