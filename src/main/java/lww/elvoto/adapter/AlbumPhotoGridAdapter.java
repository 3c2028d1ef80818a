/*
 * Feeds a grid with photo cells, one PhotoGridItem per position, and hands each cell's image view
 * to ImageLoader with the photo path. The source list is chosen once, in the constructor.
 * getCount, getPhoto and getView must all read that same list, so that a position points to the
 * same photo in every method. Cells are recycled through convertView, so each call must reset any
 * state it shows.
 */
package lww.elvoto.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import lww.qqschool.R;
import lww.elvoto.datamodel.PhotoAlbumEntity;
import lww.elvoto.datamodel.PhotoGridItem;
import lww.elvoto.datamodel.PhotoItem;
import app.elvoto.utils.ImageLoader;

/**
 * Photo grid adapter. When photos is null, every lookup reads the album's bit list; otherwise it
 * reads the given list.
 */
public class AlbumPhotoGridAdapter extends BaseAdapter {

    private Context context;
    private PhotoAlbumEntity album;
    /**
     * Raw list: every element must be a PhotoItem, because each read casts it.
     */
    private ArrayList photos;

    @SuppressWarnings("rawtypes")
    public AlbumPhotoGridAdapter(Context context, PhotoAlbumEntity album, ArrayList photos) {
        this.context = context;
        this.album = album;
        this.photos = photos;
    }

    @SuppressWarnings("unchecked")
    public PhotoItem getPhoto(int position) {
        if (this.photos == null)
            return (PhotoItem) album.getBitList().get(position);
        else
            return (PhotoItem) photos.get(position);
    }

    @Override
    public int getCount() {
        if (this.photos == null)
            return album.getBitList().size();
        else
            return this.photos.size();
    }

    @Override
    public Object getItem(int position) {
        return getPhoto(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id does not follow its photo when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoGridItem item;
        if (convertView == null) {
            item = new PhotoGridItem(context);
            // Each new cell fills the width and height the grid gives it.
            item.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        } else {
            // A recycled view is cast back to PhotoGridItem. Any other view type passed in throws
            // ClassCastException.
            item = (PhotoGridItem) convertView;
        }
        if (this.photos == null) {
            ImageLoader.getInstance().displayImage(
                    ((PhotoItem) album.getBitList().get(position)).getPath(),
                    item.getImageView(), R.drawable.im_msg_image, null);
            // Only album items restore the selection check state.
            item.setChecked(((PhotoItem) album.getBitList().get(position)).isSelected());
        } else {
            // Nothing calls setChecked on this branch, so a recycled cell keeps the check state it
            // last showed.
            ImageLoader.getInstance().displayImage(((PhotoItem) photos.get(position)).getPath(),
                    item.getImageView(), R.drawable.im_msg_image, null);
        }
        return item;
    }

}
