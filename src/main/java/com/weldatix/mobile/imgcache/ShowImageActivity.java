/*
 * Shows a grid of images whose paths and sizes arrive as two index-aligned intent lists, and lets
 * the user pick up to a maximum count. The selection itself lives in ImageGridAdapter, and its
 * getSelectedItems indices are used to look up both imagePaths and imageSizes. refreshSelectionUi
 * turns the current selection into a count, a formatted total size and footer visibility.
 * openPreview passes the selected paths on, as an array to ImagePagerActivity on API 16 and above,
 * or as a comma-joined string to ComponentGallery below that.
 */
package com.weldatix.mobile.imgcache;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.activity.ComponentGallery;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.tool.FileTypeUtil;
import com.weldatix.mobile.tool.StringUtils;

import java.util.List;

/**
 * Description：显示图片列表的界面
 */
public class ShowImageActivity extends com.weldatix.mobile.common.base.BaseActivity {
    private GridView imageGrid; // 图片列表控件
    private Button doneButton; // 完成按钮
    CheckBox originalCheckBox; // 原图checkbox
    private Button previewButton; // 预览按钮
    private TextView originalSizeText; // 原图大小显示
    List<String> imagePaths; // 图片路径
    private List<Integer> imageSizes; // 图片大小
    private RelativeLayout returnLayout; // 返回
    /**
     * Falls back to 100 when the intent has no "imagenum" extra or carries 0.
     */
    private int maxImageCount = 100; // 最大值
    private TextView selectedCountText; // 已选中图片数
    private RelativeLayout numLayout; // 已选中图片显示layout
    /**
     * Written by calculateTotalSize each time it runs, so it holds the last formatted total.
     */
    private String selectedSize = ""; // 已选择文件的大小文本
    /**
     * Its selected indices are positions in imagePaths and imageSizes, so those two lists must
     * have the same order and length.
     */
    ImageGridAdapter adapter; // 显示适配器

    // 初始化界面
    private void initViews() {
        imageGrid = (GridView) findViewById(R.id.child_grid);
        returnLayout = (RelativeLayout) findViewById(R.id.rlyt_select_image_return);
        previewButton = (Button) findViewById(R.id.select_preview);
        doneButton = (Button) findViewById(R.id.select_done);
        selectedCountText = (TextView) findViewById(R.id.select_image_num); // 设置已选中图片数
        numLayout = (RelativeLayout) findViewById(R.id.rel_select_image_num);
        // The count layout, original checkbox and size text start hidden; refreshSelectionUi shows
        // them once at least one image is selected.
        numLayout.setVisibility(View.GONE);
        originalCheckBox = (CheckBox) findViewById(R.id.cbx_original);
        originalCheckBox.setVisibility(View.GONE);
        originalSizeText = (TextView) findViewById(R.id.tv_originalsize);
        originalSizeText.setVisibility(View.GONE);
        // 设置事件监听
        originalCheckBox.setOnCheckedChangeListener(new OriginalCheckListener2(this));
        returnLayout.setOnClickListener(new ReturnClickListener2(this));
        previewButton.setOnClickListener(new PreviewClickListener(this));
        doneButton.setOnClickListener(new DoneClickListener(this));
    }

    // 跳转至Gallery界面
    final void openPreview() {
    	List<Integer> checkedItems = adapter.getSelectedItems(); // 取出已选中的图片的索引
        // Every path is followed by a comma, so paths a and b give "a,b,". split(",") then drops
        // the trailing empty piece and yields {a, b}. With nothing selected urls stays "" and
        // split returns one empty string.
        String urls = "";
        for (int i = 0 ; i < checkedItems.size() ; i ++) {
            String name = imagePaths.get(checkedItems.get(i));
            urls += name + ",";
        }

        // The old gallery gets the raw string with its trailing comma and the index as the text
        // "0", while the pager gets a String array and an int index.
        if (MyApplication.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN) { // 大于等于16调用新的
            Intent intent = new Intent(ShowImageActivity.this, ImagePagerActivity.class);
            intent.putExtra("image_urls", urls.split(","));
            intent.putExtra("image_index", 0);
			intent.putExtra("image_local", true);
            startActivity(intent);
        } else { // 调用旧的
            Intent intent = new Intent(ShowImageActivity.this, ComponentGallery.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "session");
            bundle.putString("index", "0");
            bundle.putString("imgs", urls);
            bundle.putString("sources", "");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    // 用于计算得到已选择文件的总大小
    @SuppressLint("DefaultLocale")
	private String calculateTotalSize() {
        List<Integer> checkedItems = adapter.getSelectedItems(); // 取出已选中的图片的索引
        long totalSize = 0;
        String sizeText = "";
        // Sums sizes into a long, so many large files cannot overflow an int. For example, sizes
        // 300000 and 500000 total 800000 before FileTypeUtil.formatSize turns the number into
        // text.
        for (int i = 0  ; i < checkedItems.size() ; i ++) {
            int path = checkedItems.get(i);
            totalSize += imageSizes.get(path);
        }
        sizeText = FileTypeUtil.formatSize(totalSize);
        selectedSize = sizeText;
        return selectedSize;
    }

    // 根据选择了多少个图片来更新界面的相应控件
    public void refreshSelectionUi() {
    	List<Integer> keysList = adapter.getSelectedItems();
        int size = keysList.size();
        // Any selection shows the count and "label( size )", and no selection hides all three
        // footer controls again.
        if (size > 0) {
        	selectedCountText.setText(size + "");
        	String sizeText = calculateTotalSize();
            originalSizeText.setText(StringUtils.getString(context, R.string.select_image_original) + "( " + sizeText +" )");
            numLayout.setVisibility(View.VISIBLE);
            originalCheckBox.setVisibility(View.VISIBLE);
            originalSizeText.setVisibility(View.VISIBLE);
        } else {
            numLayout.setVisibility(View.GONE);
            originalCheckBox.setVisibility(View.GONE);
            originalSizeText.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_image_list);

        Intent intent  = getIntent();
        // Position i in "data" and position i in "size" describe the same image.
        imagePaths = intent.getStringArrayListExtra("data"); // 得到图片路径
        imageSizes = intent.getIntegerArrayListExtra("size"); // 得到图片大小
        Bundle extras = intent.getExtras();
        // getInt returns 0 when "imagenum" is absent, and that 0 is then turned into 100 below.
        if (extras != null)
        	maxImageCount = extras.getInt("imagenum");

        if (maxImageCount == 0)
        	maxImageCount = 100;

        // Must run before the adapter is built, because the adapter receives imageGrid and
        // setAdapter is called on it.
        initViews(); // 初始化界面
        adapter = new ImageGridAdapter(ShowImageActivity.this, imagePaths, imageGrid, this, maxImageCount); // 实例化适配器
        imageGrid.setAdapter(adapter);  // 设置适配器
    }
}
