/*
 * Groups the device's images from MediaStore into albums by bucket and shows them in a grid, with
 * album taps handled by PhotoAlbumClickListener. When a result returns under request code 1001,
 * its "paths" list is passed on as this screen's own result and the screen closes. loadAlbums
 * returns null when ApplicationUtils reports no SD card. onCreate uses that null, as opposed to an
 * empty list, to choose which toast to show.
 */
package elvoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.lorlalia.circe.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lww.qqschool.R;
import lww.elvoto.adapter.AlbumAdapter;
import lww.elvoto.datamodel.PhotoAlbumEntity;
import lww.elvoto.datamodel.PhotoItem;
import app.elvoto.utils.LogUtils;
import app.elvoto.utils.ToastUtil;

/**
 * 选择相册
 */
public class PhotoAlbumActivity extends BaseActivity implements View.OnClickListener {

    /**
     * loadAlbums reads columns by position, so index 1 is DATA, 3 is _ID, 4 is BUCKET_ID and 5 is
     * BUCKET_DISPLAY_NAME; reordering this array changes what those reads return.
     */
    private static final String[] PROJECTION = new String[] { Media.DISPLAY_NAME, Media.DATA,
            Media.LONGITUDE, Media._ID, Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME };

    /**
     * Read from the "imageMany" extra in onCreate.
     */
    public int                    imageLimit;

    private GridView              albumGrid;

    List albums;

    AdapterView.OnItemClickListener itemClickListener = new PhotoAlbumClickListener(this);

    public List loadAlbums() {
        List resultArr = new ArrayList();
        // 加载所需相册的信息
        Cursor cursor = Media.query(getContentResolver(), Media.EXTERNAL_CONTENT_URI, PROJECTION, "",
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // 游标转化为数组
        Map<String, PhotoAlbumEntity> map = new HashMap<String, PhotoAlbumEntity>();
        // Rows come newest-modified first, so the first row of each bucket sets the album's cover
        // id, and photos are added to each album newest first.
        if (ApplicationUtils.isExistsSDCard()) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);// 图片全路径
                String _id = cursor.getString(3);// id
                String imgfolder_name = cursor.getString(4);// 文件夹id唯一值标示
                String folder_name = cursor.getString(5);// 文件夹名字

                // Keyed by bucket id, so two folders with the same display name stay separate
                // albums.
                if (!map.containsKey(imgfolder_name)) {

                    PhotoAlbumEntity pathfile = new PhotoAlbumEntity();
                    pathfile.setName(folder_name);
                    pathfile.setBitmap(Integer.parseInt(_id));
                    pathfile.setCount("1");
                    pathfile.getBitList().add(new PhotoItem(Integer.valueOf(_id), path));
                    map.put(imgfolder_name, pathfile);

                } else {
                    PhotoAlbumEntity pathfile = map.get(imgfolder_name);
                    // The count is kept as a string: "4" parses to 4 and is stored back as "5".
                    pathfile.setCount(String.valueOf(Integer.parseInt(pathfile.getCount()) + 1));
                    pathfile.getBitList().add(new PhotoItem(Integer.valueOf(_id), path));
                }
            }

            cursor.close();
            // Albums come out in HashMap order, not by date.
            Iterator iter = map.keySet().iterator();
            while (iter.hasNext()) {
                Object key = iter.next();
                PhotoAlbumEntity pf = (PhotoAlbumEntity) map.get(key);
                resultArr.add(pf);

            }

            if (resultArr.size() > 0 && resultArr != null) {

                for (int i = 0; i < resultArr.size(); i++) {

                    // Drops albums whose folder name is exactly "cache"; i-- keeps the index on
                    // the element that shifted into the removed slot.
                    if (((PhotoAlbumEntity) resultArr.get(i)).getName().equals("cache")) {

                        resultArr.remove(i);
                        i--;
                    }
                }

            }
            return resultArr;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // For request 1001, the "paths" list is forwarded with RESULT_OK and this screen finishes,
        // so the paths reach whoever opened it. A cancelled result or null data leaves the screen
        // open.
        case 1001:
            if (Activity.RESULT_OK == resultCode && data != null) {
                ArrayList<String> paths = data.getExtras().getStringArrayList("paths");
                Intent intent = new Intent();
                intent.putExtra("paths", paths);
                setResult(Activity.RESULT_OK, intent);
                LogUtils.log("PhotoAlbumActivity-->imagePaths===", paths);
                finish();
            }
            break;

        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleleft:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_album);

        setTitleText(getString(R.string.my_image_name));
        setLeftButton(R.drawable.title_back, true, this);

        imageLimit = getIntent().getExtras().getInt("imageMany");

        albumGrid = (GridView) findViewById(R.id.album_gridview);
        albums = loadAlbums();
        // null means no SD card and an empty list means no photos; only a non-empty list gets an
        // adapter and click listener.
        if (albums == null || albums.size() <= 0) {
            if (albums == null) {
                ToastUtil.showToast(PhotoAlbumActivity.this, R.string.isExistsSDCard, Toast.LENGTH_SHORT);
            }
            // 没图片
            else if (albums.size() <= 0) {
                ToastUtil.showToast(PhotoAlbumActivity.this, R.string.not_photo, Toast.LENGTH_SHORT);
            }

        } else {

            albumGrid.setAdapter(new AlbumAdapter(albums, PhotoAlbumActivity.this));
            albumGrid.setOnItemClickListener(itemClickListener);

        }
    }

    @Override
    protected void clearResources() {

    }

}
