/*
 * Holds the four mImageView cells of one photo grid row.
 */
package lww.elvoto.adapter;

import lww.elvoto.view.mImageView;

final class PhotoGridHolder {
    public mImageView firstPhoto, secondPhoto, thirdPhoto, fourthPhoto;
}
