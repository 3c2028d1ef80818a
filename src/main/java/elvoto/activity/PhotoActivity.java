/*
 * Shows the photos of one album, passed in the "aibum" extra, in a grid where the user picks
 * images; the "imageMany" limit is kept in imageLimit. Grid clicks go to PhotoSelectClickListener.
 * refreshView updates the confirm button's count and resizes the bottom strip built from
 * selectedImages. On confirm, every path in imagePaths is compressed into a new JPEG file, and the
 * new paths are returned as the "paths" result.
 */
package elvoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;

import lww.qqschool.R;
import lww.elvoto.adapter.AlbumPhotoGridAdapter;
import lww.elvoto.datamodel.PhotoAlbumEntity;
import lww.elvoto.datamodel.PhotoItem;
import app.elvoto.utils.AppConfig;
import app.elvoto.utils.LogUtils;

/**
 * 选择图片页面
 */
public class PhotoActivity extends AbsListViewBaseActivity implements View.OnClickListener {

    public int                    imageLimit;

    PhotoAlbumEntity              album;

    AlbumPhotoGridAdapter             gridAdapter;

    private LayoutInflater        inflater;

    private GridView              bottomGrid;

    /**
     * 确定按钮
     */
    private Button                sureButton;

    /**
     * Number of album photos already marked selected when the screen opens, counted in onCreate.
     */
    int                           checkedCount     = 0;

    ArrayList                     selectedImages   = new ArrayList();

    /**
     * Built at construction with the shared selectedImages list; refreshView sets it on the bottom
     * grid.
     */
    AlbumPhotoGridAdapter photoAdapter = new AlbumPhotoGridAdapter(
            PhotoActivity.this, album, selectedImages);

    ArrayList imagePaths = new ArrayList();

    ArrayList previewList = new ArrayList();

    private AdapterView.OnItemClickListener itemClickListener = new PhotoSelectClickListener(this);

    @Override
    protected void clearResources() {

    }

    /**
     * Sets the confirm label to the current selection count, for example "确定(3)" with three
     * images.
     */
    void refreshView(PhotoItem info, boolean checked) {

        if (checked) {
            sureButton.setText("确定" + "(" + selectedImages.size() + ")");
        } else {
            sureButton.setText("确定" + "(" + selectedImages.size() + ")");
        }

        inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        bottomGrid.setAdapter(photoAdapter);

        int size = selectedImages.size();

        int length = 110;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        float density = dm.density;

        // Width is 110 dp per selected image: 3 images at density 2.0 give 3 × 110 × 2 = 660 px.
        // That is wider than three 75 dp (150 px) columns plus 10 px gaps, so the grid stays one
        // row with one column per image.
        int gridviewWidth = (int) (size * (length) * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        bottomGrid.setLayoutParams(params);// 设置GirdView布局参数,横向布局的关键
        bottomGrid.setColumnWidth((int) (75 * density));// 设置列表项宽
        bottomGrid.setHorizontalSpacing(10); // 设置列表项水平间距
        bottomGrid.setStretchMode(GridView.NO_STRETCH);
        bottomGrid.setNumColumns(size); // 设置列数量=列表集合数

    }

    /**
     * Writes each input to AppConfig.imageDir under a name made from the current time in
     * milliseconds, and returns the new paths in input order.
     */
    private ArrayList compressImages(ArrayList imagePaths) {
        // 压缩并另存每张图片
        ArrayList resultPaths = new ArrayList();
        for (Iterator iterator = imagePaths.iterator(); iterator.hasNext();) {
            String path = (String) iterator.next();
            String fileName = System.currentTimeMillis() + ".jpg";
            String savePath = AppConfig.imageDir + fileName;
            AppConfig.compressImage(path, savePath, 90, false);
            resultPaths.add(savePath);
        }

        return resultPaths;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleleft:
                finish();
                break;
            case R.id.titleright:

                // For the right title button, only the limit and the count are logged.
                LogUtils.log("imageMany=====", imageLimit + "====chooseNum===" + checkedCount);

                break;
            case R.id.btn_sure:
                // Disabled first so a second tap cannot start another run while compression is
                // done inside this click handler.
                sureButton.setEnabled(false);
                ArrayList compressImages = compressImages(imagePaths);
                Intent intent = new Intent();
                intent.putExtra("paths", compressImages);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoalbum_gridview);
        setTitleText(getString(R.string.select_image_name));
        setLeftButton(R.drawable.title_back, true, this);
        album = (PhotoAlbumEntity) getIntent().getExtras().get("aibum");
        imageLimit = getIntent().getExtras().getInt("imageMany");

        // Counts images already marked selected: an album with 2 of 10 selected gives checkedCount
        // 2.
        for (int i = 0; i < album.getBitList().size(); i++) {
            if (((PhotoItem) album.getBitList().get(i)).isSelected()) {
                checkedCount++;
            }
        }

        listView = (GridView) findViewById(R.id.photo_gridview);
        // This adapter gets null for the selection list, unlike photoAdapter.
        gridAdapter = new AlbumPhotoGridAdapter(PhotoActivity.this, album, null);
        listView.setAdapter(gridAdapter);
        listView.setOnItemClickListener(itemClickListener);

        sureButton = (Button) findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(this);

        bottomGrid = (GridView) findViewById(R.id.gl_bottom);

        bottomGrid.setOnItemClickListener(new PhotoPreviewClickListener(this));

    }

}
