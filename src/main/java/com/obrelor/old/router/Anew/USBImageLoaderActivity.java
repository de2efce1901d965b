/*
 * Shows a swipeable full-screen gallery of images stored on a USB drive reached through the
 * router, and lets the user share, save or delete the current image. A list handed in statically
 * by the USB browser fragment feeds ImageAdapter, which builds a Fresco request for each page from
 * currentPath and the session token kept in Constants. Share and save first go through request(),
 * which logs in again for a fresh token and then posts to requestHandler, which runs
 * shareSingleImage or downloadImage on the current page. Delete calls deleteImageAtUsb directly.
 * The local folder Path and the sdCanWrite flag are settled by buildFile from onStart, and the
 * static list and the share copies are cleared in onDestroy.
 */
package com.obrelor.old.router.Anew;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.obrelor.old.router.Anew.UsbAll.UsbAllFragment;
import com.obrelor.old.router.Anew.base.BaseActivity;
import com.obrelor.old.router.Anew.base.BasePresenter;
import com.obrelor.old.router.R;
import com.obrelor.old.router.databinding.ActivityUsbImageLoaderBinding;
import com.obrelor.old.router.model.usb.Info;
import com.obrelor.old.router.model.usb.UsbDirectory;
import com.obrelor.old.router.nohttp.HttpListener;
import com.obrelor.old.router.nohttp.NoHttpRequestManager;
import com.obrelor.old.router.util.permission.PermissionUtil;
import com.obrelor.old.router.view.ImageLoadingDrawable;
import com.obrelor.old.router.view.MultiTouchViewPager;
import com.obrelor.router.network.net.CustomToast;
import com.obrelor.router.network.net.NetWorkUtils;
import com.obrelor.router.network.net.constants.Constants;
import com.obrelor.router.network.net.util.LogUtil;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import me.relex.photodraweeview.OnViewTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

import org.json.JSONObject;

public class USBImageLoaderActivity extends BaseActivity<BasePresenter> implements View.OnClickListener {
    /**
     * Static so it can be filled before the activity exists. setPhotoFiles sets it, onDestroy
     * nulls it and a successful delete removes entries from it, so the adapter, the page counter
     * and the actions all read this one list.
     */
    private static ArrayList<Info> photoFiles;
    private MultiTouchViewPager mImageViewPager;
    private ImageAdapter myAdapter;
    private TextView imageNumber;
    private LinearLayout imageAction;
    private String currentPath;
    /**
     * Decode sizes for Fresco requests. Each image picks one by its reported size, in both
     * shareSingleImage and instantiateItem.
     */
    ResizeOptions resizeOptions, highResolutionResize;
    /**
     * Message codes sent through request() into requestHandler. The handler's switch matches these
     * values.
     */
    private final int requestDelete = 16;
    private final int requestDown = 17;
    private final int requestSave = 18;
    private ActivityUsbImageLoaderBinding mBinding;
    /**
     * Default local folder for saved images and for the share subfolder. buildFile may replace it
     * with the fixed card path.
     */
    private String Path = NetWorkUtils.getInstence().getMain().getExternalFilesDir("USBDownload").getAbsolutePath();
    /**
     * Cleared by buildFile when neither folder can be both read and written. Share and save then
     * only show the no-SD toast.
     */
    private boolean sdCanWrite = true;

    /**
     * Accepted only from a UsbAllFragment; any other caller leaves the list as it was. It must run
     * before this activity starts, because initView finishes at once when the list is null.
     */
    public static void setPhotoFiles(ArrayList<Info> photoFiles, Fragment fragmentUsb) {
        if (!(fragmentUsb instanceof UsbAllFragment)) return;
        USBImageLoaderActivity.photoFiles = photoFiles;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityUsbImageLoaderBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initView();
        int mWidth = getResources().getDisplayMetrics().widthPixels;
        int mHeight = getResources().getDisplayMetrics().heightPixels;
        // Low and high decode targets are 1/8 and 1/2 of the screen; a 1080x1920 screen gives
        // 135x240 and 540x960.
        resizeOptions = new ResizeOptions((int) (mWidth * 0.125), (int) (mHeight * 0.125));
        highResolutionResize = new ResizeOptions((int) (mWidth * 0.5), (int) (mHeight * 0.5));
    }

    @Override
    protected void onStart() {
        // With write permission the storage folder is checked at once. Otherwise, on Android 6 and
        // later, the permissions from getPermissions are requested with request code 0.
        if (PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            buildFile();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(getPermissions(), 0);
            }
        }
        super.onStart();
    }

    /**
     * Keeps the app's external files folder when it can be read and written. Otherwise it switches
     * Path to a fixed folder on /storage/sdcard1 if that card is readable and writable, and
     * failing both it turns sdCanWrite off.
     */
    private void buildFile() {
        File file = NetWorkUtils.getInstence().getMain().getExternalFilesDir("USBDownload");
        LogUtil.d(TAG, "file:" + file);
        if (!file.canRead() || !file.canWrite()) {
            File sdCard1 = new File("/storage/sdcard1");
            if (sdCard1.canRead() && sdCard1.canWrite()) {
                Path = "/storage/sdcard1/TendaWifi/download";
            } else {
                sdCanWrite = false;
            }
        }
    }

    /**
     * On Android 13 and later it asks for the three media read permissions plus write. Earlier
     * versions ask for external storage read and write.
     */
    private String[] getPermissions() {
        String[] permissions = {};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO, android.Manifest.permission.READ_MEDIA_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return permissions;
    }

    @Override
    protected void onDestroy() {
        // The share copies are removed while Path is still set. Clearing Fresco's memory caches
        // releases the bitmaps decoded for this gallery.
        deleteShareFile();
        photoFiles = null;
        Fresco.getImagePipeline().clearMemoryCaches();
        super.onDestroy();
    }

    private void initView() {
        // Without a list there is nothing to page through, for example when setPhotoFiles was
        // never called or the list was already cleared.
        if (photoFiles == null) {
            finish();
            return;
        }
        // The selected file is matched by name, and the loop keeps the last match. index is
        // 1-based for the counter, so a file at list position 4 gives index 5 and "5/N"; no match
        // leaves 0.
        Info selectFile = (Info) getIntent().getExtras().getSerializable("selectFile");
        String name = selectFile.getName();
        int index = 0;
        for (Info file : photoFiles) {
            if (file.getName().equals(name)) {
                index = photoFiles.indexOf(file) + 1;
            }
        }
        currentPath = getIntent().getExtras().getString("currentPath");
        mImageViewPager = findViewById(R.id.view_pager);
        LinearLayout imageNumberLine = findViewById(R.id.id_imagenumber_lin);
        LinearLayout imageActionLine = findViewById(R.id.id_imageaction_lin);
        imageNumber = findViewById(R.id.id_imagenumber_text);
        imageAction = findViewById(R.id.id_imageaction_contain);
        imageNumber.setText(index + "/" + photoFiles.size());
        //图片分享
        LinearLayout shareImageLine = findViewById(R.id.id_share_image_line);
        LinearLayout saveImageLine = findViewById(R.id.id_save_image_line);
        LinearLayout deleteImageLine = findViewById(R.id.id_delete_image_line);
        myAdapter = new ImageAdapter(photoFiles);
        // One page kept on each side of the current one limits how many decoded bitmaps stay
        // alive.
        mImageViewPager.setOffscreenPageLimit(1);
        mImageViewPager.setAdapter(myAdapter);
        saveImageLine.setOnClickListener(this);
        shareImageLine.setOnClickListener(this);
        deleteImageLine.setOnClickListener(this);
        // Converts the 1-based index back to the pager's 0-based position.
        mImageViewPager.setCurrentItem(index - 1);
        mImageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based, so page position 2 of 10 shows "3/10".
                if (imageNumber != null && photoFiles != null)
                    imageNumber.setText((position + 1) + "/" + photoFiles.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Passes an empty info string when the caller has none.
     */
    private void request(int code, String obj) {
        request(code, obj, "");
    }

    /**
     * Created while the activity is being built, so it runs on that thread's looper. It acts on
     * the pager's current page at the time the message is handled.
     */
    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String obj = (String) msg.obj;
            switch (msg.what) {
                case requestDown:
                    shareSingleImage(mImageViewPager.getCurrentItem());
                    break;
                case requestDelete:
                    deleteImageAtUsb();
                    break;
                case requestSave:
                    downloadImage(mImageViewPager.getCurrentItem());
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Logs in with the password saved under "loginPwd" to refresh Constants.USB_CGI_STOK, which
     * every download URL embeds. Only then does it post the code to requestHandler. A null
     * response or a failed call does nothing.
     */
    private void request(final int code, final String obj, final String info) {
        SharedPreferences login = getSharedPreferences("loginPwd", 0);
        String pwd = login.getString("pwd", "admin");
        NoHttpRequestManager.requestCookie(mContext, "admin", pwd, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response != null) {
                    LogUtil.d("response", response.toString());
                    UsbDirectory usbDirectory = new Gson().fromJson(response.get().toString(), UsbDirectory.class);
                    // Code 0 means the login succeeded. Any other code goes to handleErrorCode,
                    // where code 2 runs this same login again.
                    if (usbDirectory.getCode() == 0) {
                        LogUtil.d("cookie", Constants.USB_COOKIE + Constants.USB_STOK);
                        // Must be stored before the message is sent, because the handler's actions
                        // build their URLs from it.
                        Constants.USB_CGI_STOK = usbDirectory.getStok();
                        Message message = new Message();
                        message.what = code;
                        message.obj = obj;
                        Bundle bundle = new Bundle();
                        bundle.putString("Info", info);
                        message.setData(bundle);
                        requestHandler.sendMessage(message);
                    } else {
                        handleErrorCode(usbDirectory.getCode(), code, obj);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        });
    }

    private void handleErrorCode(int code, int resquestCode, String obj) {
        handleErrorCode(code, resquestCode, obj, null);
    }

    /**
     * Each known error code shows its toast, as named by the resource. Code 2 repeats request()
     * with the same code and obj, and info when it is given. Codes outside 1 to 8 are ignored.
     */
    private void handleErrorCode(int code, int resquestCode, String obj, String info) {
        switch (code) {
            case 1:
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.usb_tip_auth_failed);
                break;
            case 2:
                if (null == info) {
                    request(resquestCode, obj);
                } else {
                    request(resquestCode, obj, info);
                }
                break;
            case 3:
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.usb_tip_no_directory);
                break;
            case 4:
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.usb_tip_invalid_request);
                break;
            case 5:
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.usb_tip_same_name);
                break;
            case 6:
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.usb_tip_operation_failed);
                break;
            case 7:
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.usb_tip_operation_not_supported);
                break;
            case 8:
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.router_usb_no_strorage);
                break;
        }
    }

    /**
     * Fetches the decoded image through the Fresco pipeline, using the same URL and resize choice
     * as the page, then writes it as a JPEG copy into Path/share. It then opens a share chooser
     * with that file and asks the media scanner to index it. An image whose size is above 5 * 1024
     * (for example 6000) uses highResolutionResize.
     */
    public void shareSingleImage(int position) {
        String url = null;
        try {
            // The path is encoded as the viewer's pages encode it.
            url = Constants.USB_IP + Constants.USB_CGI_STOK + "/admin/datamanager/download?path="
                    + URLEncoder.encode(currentPath + "/" + photoFiles.get(position).getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Auto-rotate turns the decoded bitmap upright from its orientation metadata before it is
        // saved.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(photoFiles.get(position).getSize() > 5 * 1024 ? highResolutionResize : resizeOptions)
                .setAutoRotateEnabled(true)
                .build();
        DataSource<CloseableReference<CloseableImage>>
                dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this);
        // The result is read only once the fetch has finished. A failed fetch shows the
        // cached-image-failed toast.
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Nothing is shared from an unfinished fetch or once the viewer is gone.
                if (!dataSource.isFinished() || isDestroyed()) {
                    return;
                }
                // The reference is read but not closed here, so the bitmap is used while the
                // pipeline still holds it.
                CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                // 要保存的Bitmap
                Bitmap bitmap;
                FileOutputStream stream = null;
                if (sdCanWrite) {
                    if (imageReference != null) {
                        CloseableImage closeableImage = imageReference.get();
                        if (closeableImage instanceof CloseableStaticBitmap) {
                            CloseableStaticBitmap closeableStaticBitmap = (CloseableStaticBitmap) closeableImage;
                            bitmap = closeableStaticBitmap.getUnderlyingBitmap();
                            if (bitmap != null) {
                                // The share folder is created on first use. Its contents are
                                // removed again by deleteShareFile in onDestroy.
                                File file = new File(Path, "share");
                                // 存储图片文件，形成IO流
                                if (!file.exists()) {
                                    file.mkdir();
                                }
                                File filePic = new File(file, photoFiles.get(position).getName());
                                // Names come from the USB drive, so the copy is written only when
                                // its canonical path stays inside the share folder. A name
                                // containing ".." fails this check and shows the failed toast
                                // instead.
                                if (!isInsideFolder(file, filePic)) {
                                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.usb_tip_get_cathe_image_failed);
                                    return;
                                }
                                try {
                                    stream = new FileOutputStream(filePic);
                                    // The decoded pixels are saved at quality 100 as JPEG,
                                    // whatever the source format was, under the drive's file name.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                    stream.flush();
                                    stream.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // A file URI is built to the copy and sent as EXTRA_STREAM. The
                                // same URI is given to the media scanner broadcast.
                                Uri imageUri = Uri.fromFile(filePic);
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                shareIntent.setType("image/*");
                                startActivity(Intent.createChooser(shareIntent,
                                        getString(com.obrelor.router.network.R.string.usb_image_loader_dialog_loading)));
                                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                            } else {
                                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.usb_tip_get_cathe_image_failed);
                            }
                        } else {
                            CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.usb_tip_get_cathe_image_failed);
                        }
                    } else {
                        CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.usb_tip_get_cathe_image_failed);
                    }
                } else {
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.usb_tip_no_sd_not_download);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.usb_tip_get_cathe_image_failed);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Unlike sharing, this downloads the original file bytes into Path under the drive's name,
     * using the USB cookie. On finish it triggers a media scan and shows the saved toast; download
     * errors are only logged.
     */
    private void downloadImage(final int position) {
        String url = null;
        try {
            // The path is encoded as the viewer's pages encode it.
            url = Constants.USB_IP + Constants.USB_CGI_STOK + "/admin/datamanager/download?path="
                    + URLEncoder.encode(currentPath + "/" + photoFiles.get(position).getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Captured as final for the listener, so the finish callback logs the folder the download
        // used.
        final String sdPath = Path;
        if (sdCanWrite) {
            // The same containment check as sharing keeps a drive name from leaving the download
            // folder.
            if (!isInsideFolder(new File(sdPath), new File(sdPath, photoFiles.get(position).getName()))) {
                CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.usb_tip_operation_failed);
                return;
            }
            NoHttpRequestManager.requestDownload(0, url, sdPath, photoFiles.get(position).getName(), false, true, Constants.USB_COOKIE, new DownloadListener() {
                @Override
                public void onDownloadError(int i, Exception e) {
                    LogUtil.d("error", e.getMessage());
                }

                @Override
                public void onStart(int i, boolean b, long l, Headers headers, long l1) {
                    LogUtil.d("start", "kaishi");
                }

                @Override
                public void onProgress(int i, int i1, long l, long l1) {
                    LogUtil.d("progress", i1 + "-" + l + "-" + l1);
                }

                @Override
                public void onFinish(int i, String s) {
                    LogUtil.d("finish", sdPath);
                    // The scanned file URI is built from the page that is current when the
                    // download finishes.
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + sdPath + "/" + photoFiles.get(mImageViewPager.getCurrentItem()).getName())));
                    CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.usb_image_loader_save_success_tips);
                }

                @Override
                public void onCancel(int i) {

                }
            });
        } else {
            CustomToast.ShowCustomToast(com.obrelor.router.network.R.string.usb_tip_no_sd_not_download);
        }
    }

    /**
     * 服务端删除图片
     */
    private void deleteImageAtUsb() {
        // Sends the delete request with the token as it stands, without logging in first. Only the
        // file name is URL-encoded here, while currentPath is added as it is.
        String url = Constants.USB_IP + Constants.USB_CGI_STOK + "/admin/datamanager/request";
        String urlpara = null;
        try {
            urlpara = currentPath + "/" + URLEncoder.encode(photoFiles.get(mImageViewPager.getCurrentItem()).getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Kept so the pager and counter can be repositioned after the adapter is replaced.
        final int currentPosition = mImageViewPager.getCurrentItem();
        NoHttpRequestManager.requestDelete(mContext, url, "4", urlpara, Constants.USB_COOKIE, new HttpListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                UsbDirectory usbDirectory = new Gson().fromJson(response.get().toString(), UsbDirectory.class);
                // On success the current entry is removed from the shared list. When the list
                // becomes empty the viewer closes; otherwise a new adapter is set and the pager
                // steps back one page.
                if (usbDirectory.getCode().equals(0)) {
                    CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.common_delete_successfully));
                    photoFiles.remove(mImageViewPager.getCurrentItem());
                    LogUtil.e("photoFiles.size", photoFiles.size() + "--" + currentPosition);
                    if (photoFiles.size() == 0) {
                        onBackPressed();
                        finish();
                    } else {
                        mImageViewPager.setAdapter(new ImageAdapter(photoFiles));
                        //当前高亮显示的位置,viewpager自动纠错了
                        if (currentPosition < 1) {
                            mImageViewPager.setCurrentItem(0);
                            imageNumber.setText("1" + "/" + photoFiles.size());
                        } else {
                            mImageViewPager.setCurrentItem(currentPosition - 1);
                            imageNumber.setText(currentPosition + "/" + photoFiles.size());
                        }
                    }
                } else {
                    // Error code 2 comes back through request() with requestDelete. Its handler
                    // case calls deleteImageAtUsb again once a fresh token is stored.
                    handleErrorCode(usbDirectory.getCode(), requestDelete, "");
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                CustomToast.ShowCustomToast(getString(com.obrelor.router.network.R.string.common_delete_failed));
            }
        });
    }

    /**
     * Each page is a layout inflated from item_image_loader, holding a zoomable PhotoDraweeView.
     * The list passed in is the shared photoFiles list itself, so changes show once a new adapter
     * is set.
     */
    private class ImageAdapter extends PagerAdapter {
        private List<Info> list;

        ImageAdapter(List<Info> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are identified by their root view, which is also the object instantiateItem
            // returns.
            return view.equals(o);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * No pager state is saved, and restoreState ignores whatever it is given.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        /**
         * Clears the drawables of the page's image views before the page is removed, so their
         * bitmaps can be released. PhotoDraweeView is also an ImageView, so it gets both the
         * detach call and the clearing.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            RelativeLayout layout = (RelativeLayout) object;
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof PhotoDraweeView) {
                    ((PhotoDraweeView) layout.getChildAt(i)).onStartTemporaryDetach();
                }
                if (layout.getChildAt(i) instanceof ImageView) {
                    ((ImageView) layout.getChildAt(i)).setImageDrawable(null);
                }
            }
            container.removeView((View) object);
        }

        /**
         * Created once per adapter and reused for every page it inflates.
         */
        private LayoutInflater inflater = LayoutInflater.from(mContext);

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final View view = inflater.inflate(R.layout.item_image_loader, container, false);
            final PhotoDraweeView draweeView = view.findViewById(R.id.my_image_view);
            // The zoom matrix stays off until onFinalImageSet knows the image size. Calling update
            // with that width and height then sizes the matrix to the image.
            draweeView.setEnableDraweeMatrix(false);
            Info file = list.get(position);
            String urlpara = null;
            String url = null;
            try {
                urlpara = currentPath + "/" + file.getName();
                url = Constants.USB_IP + Constants.USB_CGI_STOK + "/admin/datamanager/download?path="
                        + URLEncoder.encode(urlpara, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            LogUtil.v("URLImage", url);
            // The resize choice follows the same size rule as sharing, so a size of 6000 decodes
            // at half the screen and 4000 at one eighth.
            final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setResizeOptions(file.getSize() > 5 * 1024 ? highResolutionResize : resizeOptions)
                    .build();
            Drawable loadingDrawable = new ImageLoadingDrawable();
            GenericDraweeHierarchy draweeHierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setRetryImage(R.mipmap.usb_imageloader_icon_err)
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .setProgressBarImage(loadingDrawable)
                    .build();
            // Tap-to-retry shows the retry image after a failure. Passing the old controller lets
            // Fresco reuse it for this view.
            final AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setTapToRetryEnabled(true)
                    .setOldController(draweeView.getController())
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            LogUtil.e("FaceBook", throwable.toString());
                            // The tag is set just before the check, so on every failure the memory
                            // caches are cleared and this request is evicted from the disk cache.
                            // A retry then fetches the image fresh instead of reusing a bad cached
                            // result.
                            draweeView.setTag("false");
                            //加载图片失败时清除缓存
                            if (draweeView.getTag() != null && draweeView.getTag().equals("false")) {
                                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                                imagePipeline.clearMemoryCaches();
                                imagePipeline.evictFromDiskCache(imageRequest);
                            }
                        }

                        @Override
                        public void onFinalImageSet(
                                String id,
                                @Nullable ImageInfo imageInfo,
                                @Nullable Animatable anim) {
                            //更新imageView的数据矩阵
                            super.onFinalImageSet(id, imageInfo, anim);
                            // Without image info the zoom matrix stays disabled and the tag is not
                            // set to "success".
                            if (imageInfo == null || draweeView == null) {
                                return;
                            }
                            draweeView.setEnableDraweeMatrix(true);
                            draweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                            //默认图片加载成功
                            draweeView.setTag("success");
                            LogUtil.d("imageInfo+draweeView", "success");
                        }
                    })
                    .build();
            // A single tap anywhere on the image closes the viewer.
            draweeView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });
            draweeView.setController(draweeController);
            draweeView.setHierarchy(draweeHierarchy);
            // Index 0 adds the page at the bottom of the container's child order.
            container.addView(view, 0);
            return view;
        }
    }

    /**
     * A separator is added to the base so a sibling whose name shares the prefix does not match.
     * With folder /a/share, the target /a/shareX/f is rejected because "/a/share/" is not its
     * prefix. If either path cannot be resolved, the result is false.
     */
    private static boolean isInsideFolder(File folder, File target) {
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes the files directly inside Path/share but keeps the folder itself, then asks the
     * media scanner to rescan the folder.
     */
    private void deleteShareFile() {
        String fileImage = Path + "/" + "share";
        File file = new File(fileImage);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (File file1 : files) {
                file1.delete();
            }
            Uri uri = Uri.fromFile(file);
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }
    }

    /**
     * Share and save log in first to get a fresh token. Delete runs straight away with the stored
     * token and only logs in again if the server returns code 2.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.id_delete_image_line) {
            deleteImageAtUsb();
        } else if (id == R.id.id_share_image_line) {
            request(requestDown, String.valueOf(mImageViewPager.getCurrentItem()));
        } else if (id == R.id.id_save_image_line) {
            request(requestSave, String.valueOf(mImageViewPager.getCurrentItem()));
        }
    }

    /**
     * A long press toggles the page counter and the action bar together, keeping both visible or
     * both hidden.
     */
    private void setTapListener(final PhotoDraweeView draweeView) {
        draweeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (imageNumber.getVisibility() == View.GONE) {
                    imageNumber.setVisibility(View.VISIBLE);
                    imageAction.setVisibility(View.VISIBLE);

                } else {
                    imageNumber.setVisibility(View.GONE);
                    imageAction.setVisibility(View.GONE);
                }
                return true;
            }
        });
    }

    @Override
    protected void initPresenter() {

    }
}
