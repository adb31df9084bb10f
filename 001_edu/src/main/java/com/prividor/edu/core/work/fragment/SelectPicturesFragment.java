/*
 * Lets the user pick up to a set number of JPEG or PNG pictures from external storage, browsing
 * them by folder. When the view is built, it creates the grid adapter over the shared lists mItems
 * and mSelectedPictures. It then starts SelectFileRunnable on a background thread, which queries
 * MediaStore, records each distinct parent folder that holds matching files, and signals mHandler.
 * On the handler's thread the grid is filled with every picture, and mFolders is built with an
 * "all pictures" entry first. Choosing a folder refills mItems from that directory alone. Selected
 * paths are handed back either as they are or after compression through SiliCompressor.
 */
package com.prividor.edu.core.work.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.image.SiliCompressor;
import com.prividor.edu.core.common.util.FileUtils;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.common.util.ViewUtils;
import com.prividor.edu.core.work.adapter.SelectPicturesAdapter;
import com.prividor.edu.core.work.bean.Folder;
import com.prividor.edu.core.work.intf.OnSelectPictureListener;
import com.prividor.edu.core.work.window.SelectPictureFolderWindow;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SelectPicturesFragment extends HwStatusFragment<HwStatusFragment.OnFragmentStatusListener>
        implements OnSelectPictureListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Argument keys written by newInstance and read back in onCreate, where missing keys fall back
     * to camera on, MAX_SELECT_NUM and 0 for both sizes.
     */
    protected static final String ARG_ENABLED_CAMERA = "ENABLED_CAMERA";
    protected static final String ARG_MAX_SELECT = "MAX_SELECT";
    protected static final String ARG_MAX_WIDTH = "MAX_WIDTH";
    protected static final String ARG_MAX_HEIGHT = "MAX_HEIGHT";
    public static final int MAX_SELECT_NUM = 9;

    private boolean mEnabledCamera;
    private int mMaxSelect = MAX_SELECT_NUM;
    /**
     * 0 means no target size: compression uses the size-limited SiliCompressor call only when both
     * width and height are positive.
     */
    private int mMaxWidth = 0;
    private int mMaxHeight = 0;

    /**
     * The same list object is passed to the adapter, and getSelectedPictures(false) returns this
     * live list itself rather than a copy.
     */
    private ArrayList<String> mSelectedPictures = new ArrayList<>();
    /**
     * Grid contents; when the camera is enabled, index 0 holds null as the camera cell, so the
     * picture count is size minus one.
     */
    private List<String> mItems = new ArrayList<>();
    /**
     * Folder entries for the popup window, filled once by the handler with the "all pictures"
     * entry at index 0; onItemClick indexes into this list.
     */
    private List<Folder> mFolders = new ArrayList<>();

    private GridView mListView;
    private ViewGroup mSelectFolderBar;
    private TextView mSelectFolderTextView;
    private TextView mTotalTextView;
    private SelectPictureFolderWindow mSelectFolderWindow;
    private SelectPicturesAdapter mAdapter;
    private SelectPicturesAdapter.OnAdapterListener mAdapterListener;
    /**
     * Stays null if there is no external storage; otherwise it also serves as the FilenameFilter
     * in updatePictureItems and holds the folder list and total that the handler reads.
     */
    private SelectFileRunnable mRunnable;

    /**
     * Options go into the arguments bundle so onCreate can read them back; the shorter overloads
     * pass 0, 0, meaning no size limit.
     */
    public static SelectPicturesFragment newInstance(boolean enabedCamera, int maxSelect, int maxWidth, int maxHeight) {
        SelectPicturesFragment fragment = new SelectPicturesFragment();

        Bundle args = new Bundle();
        args.putBoolean(ARG_ENABLED_CAMERA, enabedCamera);
        args.putInt(ARG_MAX_SELECT, maxSelect);
        args.putInt(ARG_MAX_WIDTH, maxWidth);
        args.putInt(ARG_MAX_HEIGHT, maxHeight);
        fragment.setArguments(args);
        return fragment;
    }

    public static SelectPicturesFragment newInstance(boolean enabedCamera, int maxSelect) {
        return newInstance(enabedCamera, maxSelect, 0, 0);
    }

    public static SelectPicturesFragment newInstance(boolean enabedCamera) {
        return newInstance(enabedCamera, MAX_SELECT_NUM, 0, 0);
    }

    public static SelectPicturesFragment newInstance() {
        return newInstance(true, MAX_SELECT_NUM, 0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.ragment_select_pictures, container, false);

        initializeComponent(rootView);
        return rootView;
    }

    /**
     * 初始化组件
     *
     * @param view
     */
    private void initializeComponent(View view) {
        // Built from the fields onCreate read from the arguments and the listener set in onAttach,
        // which both run before onCreateView; the lists it receives are filled later by the
        // handler.
        mAdapter = new SelectPicturesAdapter(getActivity(), R.layout.list_item_select_pictures, R.drawable.camera, mEnabledCamera,
                mItems, mMaxSelect, mSelectedPictures, mAdapterListener);

        mListView = view.findViewById(android.R.id.list);
        mSelectFolderBar = view.findViewById(R.id.select_folder_bar);
        mSelectFolderTextView = view.findViewById(R.id.select_folder_text);
        mTotalTextView = view.findViewById(R.id.total_text);

        mListView.setAdapter(mAdapter);
        mSelectFolderTextView.setOnClickListener(this);

        addHeaderImage(view, R.id.header_image);

        // 设置底栏的背景图像
        Resources r = getResources();
        Bitmap bmp = BitmapFactory.decodeResource(r, R.drawable.bar_select_pic_folder);
        // Tiles the bar image horizontally to the client width so the background covers the whole
        // bar.
        bmp = BitmapHelper.repeatXBitmap(bmp, getClientWidth()); // 横向重复图像
        ViewUtils.setBackgroundImage(mSelectFolderBar, bmp, r);

        final Activity activity = getActivity();
        View folderView = LayoutInflater.from(activity).inflate(R.layout.window_select_folder, null);
        Point point = ScreenUtils.getScreenSize(activity);

        // The popup is as wide as the screen minus the margin on each side, and 70% of the screen
        // height; for example, a 1080x1920 screen with a 16.0 margin gives 1080 - (int)32.5 = 1048
        // by (int)1344.0 = 1344.
        int fWidth = point.x - (int) (getHorizontalMargin() * 2 + 0.5f);
        int fHeight = (int) (point.y * 0.7);
        mSelectFolderWindow = new SelectPictureFolderWindow(activity, folderView, fWidth, fHeight, mFolders, this);

        // Without external storage the scan never starts, so mRunnable stays null, the grid stays
        // empty and no folders are listed.
        if (!FileUtils.existSdCard()) {
            showToastMessage("暂无外部存储，操作被放弃");
            return;
        }

        // The dialog is closed either by the handler once the scan finishes or by the runnable's
        // error path.
        LoadingFragment.showDialog(getFragmentManager());
        mRunnable = new SelectFileRunnable(activity, mHandler);
        new Thread(mRunnable).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            mEnabledCamera = args.getBoolean(ARG_ENABLED_CAMERA, true);
            mMaxSelect = args.getInt(ARG_MAX_SELECT, MAX_SELECT_NUM);
            mMaxWidth = args.getInt(ARG_MAX_WIDTH, 0);
            mMaxHeight = args.getInt(ARG_MAX_HEIGHT, 0);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the adapter listener; otherwise attaching fails
            // with a ClassCastException that names the activity.
            mAdapterListener = (SelectPicturesAdapter.OnAdapterListener) activity;
        } catch (final Exception e) {
            mAdapterListener = null;
            throw new ClassCastException(activity.toString() + " 必须实现 SelectPicturesAdapter.OnAdapterListener");
        }
    }

    @Override
    public boolean isEnabledCamera() {
        return mEnabledCamera;
    }

    @Override
    public int getMaxSelectNumber() {
        return mMaxSelect;
    }

    @Override
    public List<String> getPictures() {
        return mItems;
    }

    @Override
    public int getPictureCount() {
        // Leaves out the null camera cell: one null plus 5 paths gives 5.
        return mEnabledCamera ? mItems.size() - 1 : mItems.size();
    }

    @Override
    public ArrayList<String> getSelectedPictures(boolean compress) {
        // Each selected path is compressed into a new list, and empty results are dropped, so the
        // list returned can be shorter than the selection.
        if (compress) {
            ArrayList<String> compressImages = new ArrayList<String>();
            for (String image : mSelectedPictures) {
                // Both bounds must be positive for the sized call; 800 by 0, for example, falls
                // back to the default compression.
                String cmprsImage = mMaxWidth > 0 && mMaxHeight > 0 ?
                        SiliCompressor.compressImage(image, mMaxWidth, mMaxHeight) : SiliCompressor.compressImage(image);
                if (!StringUtils.isEmpty(cmprsImage)) {
                    compressImages.add(cmprsImage);
                }
            }

            Log.e("wyt", "SelectPic" + compressImages);
            return compressImages;
        } else {
            Log.e("wyt", "SelectPic" + mSelectedPictures);
            return mSelectedPictures;
        }
    }

    @Override
    public int getSelectedPictureCount() {
        return mSelectedPictures.size();
    }

    /**
     *  刷新列表
     */
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 根据指定的文件目录获取文件，并填充到Items中
     *
     * @param dir
     */
    protected void updatePictureItems(String dir, String name) {
        // Rebuilds the list from scratch and puts the camera placeholder back at index 0 on every
        // call.
        mItems.clear();
        if (mEnabledCamera) {
            mItems.add(null);
        }
        // A null dir means all folders: each scanned folder is listed again with the runnable's
        // extension filter, and folders that can no longer be listed (list returns null) are
        // skipped.
        if (dir == null) {
            List<Folder> folders = mRunnable.mFloders;
            for (Folder folder : folders) {
                File tmp = new File(folder.dir);
                String[] names = tmp.list(mRunnable);
                if (names == null) {
                    continue;
                }
                for (String path : names) {
                    String pic = folder.dir + "/" + path;
                    mItems.add(pic);
                }
            }
        } else {
            File tmp = new File(dir);
            String[] names = tmp.list(mRunnable);
            // A directory that can't be listed yields no pictures instead of an error.
            for (String path : names != null ? names : new String[0]) {
                String pic = dir + "/" + path;
                mItems.add(pic);
            }
        }

        mAdapter.notifyDataSetChanged();
        // The total shown leaves out the camera cell.
        mTotalTextView.setText(getPictureCount() + "张");
        mSelectFolderTextView.setText(name);
    }

    /**
     * 添加图片到列表中
     *
     * @param filePath
     */
    public void addPicture(String filePath, boolean isAddSelected) {
        // The path is added to the selection only when the flag is set; the grid is redrawn either
        // way.
        if (isAddSelected) {
            mSelectedPictures.add(filePath);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // The popup is anchored to the folder bar and shifted by the same horizontal margin used
        // to size it in initializeComponent.
        int offsetX = (int) getHorizontalMargin();
        int offsetY = 0;
        mSelectFolderWindow.show(mSelectFolderBar, offsetX, offsetY, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // Index 0 is the "all pictures" entry whose dir is null, which makes updatePictureItems
        // list every scanned folder.
        Folder folder = mFolders.get(index);
        updatePictureItems(folder.dir, folder.name);
        mSelectFolderWindow.dismiss();
        mSelectFolderWindow.setCurrentFolder(folder.dir);
    }

    // -------------------------------------------------------------------------------------------------------
    // 异步获取本地存储的图片
    // -------------------------------------------------------------------------------------------------------
    public class SelectFileRunnable implements Runnable, FilenameFilter {
        private Context mContext;
        private Handler mHandler;
        /**
         * The query is sorted by newest modification first, so this is the most recent picture; it
         * becomes the cover of the "all pictures" entry.
         */
        private String mFirstFilePath = null;
        /**
         * Sum of the matching file counts over the distinct folders that have any.
         */
        private int mTotal;
        private List<Folder> mFloders;

        public SelectFileRunnable(Context context, Handler handler) {
            mTotal = 0;
            mFloders = new ArrayList<>();
            mContext = context;
            mHandler = handler;
        }

        @Override
        public void run() {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver contentResolver = mContext.getContentResolver();

            Cursor cursor;
            try {
                // Asks only for the file path column of JPEG or PNG rows, newest modified first.
                cursor = contentResolver.query(uri, new String[]{MediaStore.Images.Media.DATA},
                        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            } catch (Exception e) {
                // Failure is reported through a post to the handler's thread; no completion
                // message is sent, so the folder list stays empty.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToastMessage("访问外部存储失败，请检查应用存储权限是否开启");
                        LoadingFragment.closeDialog();
                    }
                });
                return;
            }

            //文件夹的集合：用来判断是否已经添加过此文件夹。
            HashSet<String> dirPaths = new HashSet<String>();
            int nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int modifIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);

            while (cursor.moveToNext()) {
                // 获取图片的路径,排除非法文件
                String path = cursor.getString(nameIndex);
                if (StringUtils.isEmpty(path)) {
                    continue;
                }

                if (mFirstFilePath == null) {
                    mFirstFilePath = path;
                }

                // 拿到图片文件
                File parentFile = new File(path);
                if (parentFile == null) {
                    continue;
                }

                // 拿到父文件夹
                parentFile = parentFile.getParentFile();
                if (parentFile == null) {
                    continue;
                }

                String dirPath = parentFile.getAbsolutePath(); // 父文件的绝对路径
                // Each folder is handled once, at its first row. Its count comes from a filtered
                // directory listing, not from the MediaStore rows, so a folder with 3 rows and 10
                // .jpg files gets count 10.
                if (dirPaths.contains(dirPath)) { // 检查当前的文件夹是否已经创建了
                    continue;
                }

                dirPaths.add(dirPath); // 记录已处理的文件夹

                // 获取父文件夹下所以文件
                String[] list = parentFile.list(this);
                // Folders with no matching files are neither added nor counted in mTotal.
                if (list != null && list.length > 0) {
                    mTotal += list.length;

                    Folder folder = new Folder();
                    folder.setDir(dirPath);
                    // The cover is the folder's first row, which is its newest picture because of
                    // the sort order.
                    folder.firstFilePath = path;
                    folder.count = list.length;

                    mFloders.add(folder);
                }
            }

            cursor.close();
            // The message is handled on the thread that created mHandler, where the views can be
            // updated.
            mHandler.sendEmptyMessage(272);
        }

        @Override
        public boolean accept(File dir, String fileName) {
            // The suffix match is case-sensitive, so "A.JPG" is rejected while "a.jpg" is
            // accepted.
            if (fileName == null) {
                return false;
            }

            return fileName.endsWith(".jpg") ||
                    fileName.endsWith(".png") ||
                    fileName.endsWith(".jpeg");
        }
    }

    /**
     * Created during field initialization, so the no-argument Handler binds to the Looper of the
     * thread that constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With no pictures the toast shows and the grid is still built, so the camera cell stays.
            if (mRunnable.mFloders.isEmpty()) {
                showToastMessage("一张图片页没找到");
            }

            // The grid starts out showing the pictures from every folder.
            updatePictureItems(null, "全部图片");

            // Builds the folder list only when it is still empty, so a repeated message can't
            // duplicate entries; entry 0 gets dir null, the overall total and the newest picture
            // as cover.
            if (mFolders.size() <= 0) {
                Folder folder = new Folder();
                folder.dir = null;
                folder.name = "全部图片";
                folder.count = mRunnable.mTotal;
                folder.firstFilePath = mRunnable.mFirstFilePath;
                mFolders.add(folder);
                mFolders.addAll(mRunnable.mFloders);
            }

            LoadingFragment.closeDialog();
        }
    };
}
