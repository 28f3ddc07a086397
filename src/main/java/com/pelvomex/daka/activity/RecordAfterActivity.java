/*
 * Shows a freshly captured video or photo and lets the user share it, keep it or retake it.
 * initView reads the path and watermark id from the launch Intent, picks video or image mode from
 * the file suffix, and wires the operation bar. In video mode the VideoView is set up later, and
 * its prepared callback starts a 500 ms Handler loop that moves the seek bar and the time label.
 * Sharing and saving a watermarked capture are blocked by a VIP dialog for users whose member
 * status is "0", and the purchase flow reports back through vipDialogLauncher. The back key is
 * consumed, so the screen is normally left through save or retake.
 */
package com.pelvomex.daka.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.svkj.basemvvm.base.MvvmActivity;
import com.pelvomex.daka.MyApplication;
import com.pelvomex.daka.R;
import com.pelvomex.daka.adUtils.ADPlayerUtils;
import com.pelvomex.daka.databinding.ActivityRecordAfterBinding;
import com.pelvomex.daka.dialog.TipDialog;
import com.pelvomex.daka.dialog.VipDialog;
import com.pelvomex.daka.utils.StringUtils;
import com.pelvomex.daka.utils.ToastUtil;
import com.pelvomex.daka.utils.Utils;
import com.pelvomex.daka.widget.RecordAfterOperationView;

import java.io.File;

public class RecordAfterActivity extends MvvmActivity<ActivityRecordAfterBinding, RecordAfterViewModel> {

    /**
     * 录制完成
     */

    public boolean hasClickShare = false;
    /**
     * Replaced each time showVipDialog runs, and dismissed from the VIP result callback once
     * VipActivity returns.
     */
    public VipDialog vipDialog;
    /**
     * Read with getInt, so a launch through the one-argument launcher leaves it at 0 and no VIP
     * check ever happens.
     */
    public int watermarkId;//水印ID
    /**
     * Capture file used for the preview, for sharing, and for deletion on retake or in onDestroy.
     */
    public String path;
    public RecordAfterOperationView afterOperationView;
    public boolean isVideo = true;//视频还是图片

    //VipActivity
    private ActivityResultLauncher vipDialogLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {

        @Override
        public void onActivityResult(ActivityResult result) {

            // Only result code 201 is handled. Member status is then read again, and only "1"
            // counts as success, so any other value, including null, shows the failure toast.
            if (result.getResultCode() == 201) {

                //关闭弹窗
                if (vipDialog != null) {
                    vipDialog.dismiss();
                }

                Log.d("RecordAfter", "onActivityResult: " + MyApplication.getUserId_2().toString());

                String msg = "";

                if ("1".equals(MyApplication.getUserInfo().getMemberStatus())) {//判断用户的会员类型！
                    msg = "开通会员成功";
                } else {
                    msg = "开通会员失败";
                }

                ToastUtil.showToast(getContext(), msg);

            }

        }
    });

    /**
     * No watermark id is put in the Intent, so watermarkId stays 0 and share and save skip the VIP
     * gate.
     */
    public static void launcher(Context context, String path) {
        Intent intent = new Intent(context, RecordAfterActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    public static void launcher(Context context, String path, int watermarkId) {
        Intent intent = new Intent(context, RecordAfterActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("watermark_id", watermarkId);
        context.startActivity(intent);
    }

    @Override
    public int getBindingVariable() {
        return 5;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_record_after;
    }

    @Override
    public RecordAfterViewModel getViewModel() {
        return provideViewModel(RecordAfterViewModel.class);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

        if (getIntent().getExtras() != null) {

            path = getIntent().getExtras().getString("path");
            watermarkId = getIntent().getExtras().getInt("watermark_id");

            // endsWith is case-sensitive, so only a lower-case ".mp4" selects video mode;
            // "clip.MP4" or "photo.jpg" are shown as images through Glide.
            if (path.endsWith(".mp4")) {
                isVideo = true;
            } else {
                isVideo = false;
            }

            if (isVideo) {
                // Video setup is deferred by one second on a separate local Handler, while the
                // image preview is hidden at once.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initVideoView();
                    }
                }, 1000);
                mViewDataBinding.imgPreview.setVisibility(View.GONE);
            } else {
                mViewDataBinding.tvCurrentTime.setVisibility(View.GONE);
                mViewDataBinding.seekBar.setVisibility(View.GONE);
                mViewDataBinding.tvTotalTime.setVisibility(View.GONE);
                mViewDataBinding.videoView.setVisibility(View.GONE);

                String url = path;
                ImageView image = mViewDataBinding.imgPreview;

                // The same colour serves as placeholder and error image; full disk caching stores
                // both the source and the decoded result.
                RequestOptions options = new RequestOptions()
                        .placeholder(com.svkj.basemvvm.R.color.load_img_bg)
                        .error(com.svkj.basemvvm.R.color.load_img_bg)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                Glide.with(this)
                        .load(url).apply(options)
                        .into(image);

            }

        }

        afterOperationView = findViewById(R.id.recordAfterOperationView);

        afterOperationView.setOnOperationChooseListener(new RecordAfterOperationView.OnOperationChooseListener() {

            @Override
            public void share() {

                // The flag is set before the VIP check, so the next onResume shows the full-screen
                // ad once, whether the user went on to share or was shown the VIP dialog.
                hasClickShare = true;

                // Example: watermarkId 3 with status "0" opens the dialog and stops; watermarkId 3
                // with status "1" shares directly; watermarkId 0 never checks status.
                if (watermarkId > 0) {
                    if ("0".equals(MyApplication.getUserInfo().getMemberStatus())) {
                        showVipDialog();
                        return;
                    }
                }

                if (isVideo) {
                    //分享视频
                    Utils.shareVideo(RecordAfterActivity.this, path);
                } else {
                    Utils.shareImage(RecordAfterActivity.this, path);
                }

            }

            @Override
            public void save() {

                if (watermarkId > 0) {
                    if ("0".equals(MyApplication.getUserInfo().getMemberStatus())) {
                        showVipDialog();
                        return;
                    }
                }

                // Nothing is copied here: the file already sits at path. The save only toasts,
                // posts 200 on the default EventBus and closes the screen.
                ToastUtil.showToast(RecordAfterActivity.this, "保存成功！");
                org.greenrobot.eventbus.EventBus.getDefault().post(200);
                finish();

            }

            @Override
            public void repeat() {

                // The warning text depends on isVideo, so a photo retake mentions the photo
                // instead of the video.
                String content = "重拍会丢失刚才录制的视频";
                if (!isVideo) {
                    content = "重拍会丢失刚才拍的照片";
                }

                new TipDialog(RecordAfterActivity.this, "确认重拍吗？", content, new TipDialog.TipListener() {
                    @Override
                    public void clickSure() {

                        // On confirm the capture is deleted before finishing, so the discarded
                        // file does not stay on disk; cancel leaves everything as is.
                        new File(path).delete();

                        finish();

                    }

                    @Override
                    public void clickCancel() {

                    }
                });

            }
        });
    }

    /**
     * Binds path to the VideoView and hooks up the seek bar; playback begins only in onPrepared,
     * not here.
     */
    private void initVideoView() {

        mViewDataBinding.videoView.setVideoPath(path);
        mViewDataBinding.videoView.requestFocus();
        mViewDataBinding.seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        mViewDataBinding.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                //获得长度
                mViewDataBinding.seekBar.setMax(mViewDataBinding.videoView.getDuration());
                // The seek bar range is the duration in milliseconds, which matches seekTo and
                // getCurrentPosition, while the label uses whole seconds: a 65,400 ms clip gives
                // max 65400 and getRecordTimeText(65).
                mViewDataBinding.tvTotalTime.setText(StringUtils.getRecordTimeText(mViewDataBinding.videoView.getDuration() / 1000));
                // This refers to the handler field rather than the local one in initView, so
                // onDestroy can remove the loop. Playback then repeats because looping is on.
                handler.post(runnable);
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            }
        });

        mViewDataBinding.videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play();
            }
        });
        mViewDataBinding.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mViewDataBinding.videoView.start();
                return false;
            }
        });
    }

    /**
     * Returning true consumes the back press, so the user stays until they choose share, save or
     * retake; all other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ToastUtil.showToast(this, "请先完成操作！");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Toggles playback on a tap; the play icon is visible only while paused.
     */
    private void play() {
        if (mViewDataBinding.videoView.isPlaying()) {
            mViewDataBinding.videoView.pause();
            mViewDataBinding.imgPlay.setVisibility(View.VISIBLE);
        } else {
            mViewDataBinding.videoView.start();
            mViewDataBinding.imgPlay.setVisibility(View.GONE);
        }
    }


    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Seeks only while playing. Releasing the thumb while paused leaves the playback position
        // unchanged, and the next loop tick after resuming moves the bar back to the real
        // position.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            if (mViewDataBinding.videoView.isPlaying()) {
                mViewDataBinding.videoView.seekTo(progress);
            }
        }
    };
    /**
     * Runs the progress loop; its pending callbacks are removed in onDestroy.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //每隔0.5秒更新一次位置
            if (mViewDataBinding.videoView.isPlaying()) {
                int currentPosition = mViewDataBinding.videoView.getCurrentPosition();
                mViewDataBinding.seekBar.setProgress(currentPosition);
                flushTime();
            }
            // Reposts itself every 500 ms whether or not the video is playing, so the loop runs
            // from the first prepare until onDestroy removes it.
            handler.postDelayed(runnable, 500);
        }
    };


    /**
     * Integer division drops the fraction: a position of 12,750 ms is shown as 12 seconds.
     */
    private void flushTime() {
        mViewDataBinding.tvCurrentTime.setText(StringUtils.getRecordTimeText(mViewDataBinding.videoView.getCurrentPosition() / 1000));
    }


    @Override
    public void onDestroy() {

        //如果没有开通，删除文件
        if ("0".equals(MyApplication.getUserInfo().getMemberStatus())) {
            // For status "0" the file is only marked for removal when the VM exits, not deleted
            // right away; other statuses keep it.
            new File(path).deleteOnExit();
        }

        super.onDestroy();

        // Removing the callbacks ends the self-reposting runnable, which would otherwise keep
        // touching the binding after destruction.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The ad appears once per share press, then the flag is cleared so later resumes show
        // nothing.
        if (hasClickShare) {
            Log.d("RecordAfter", "onResume:after ");
            new ADPlayerUtils(this).showInnerFullAd("YOUR_AD_UNIT_ID");
            hasClickShare = false;
        }

    }

    @Override
    public boolean enableToolbar() {
        return false;
    }

    /**
     * A new non-cancelable dialog is created on each call, so back or an outside tap cannot close
     * it; confirm is handed to RecordAfterCallback with this activity.
     */
    private void showVipDialog() {

        vipDialog = new VipDialog(getContext());
        vipDialog.setOnConfirmed(new RecordAfterCallback(this));
        vipDialog.setTitle("该水印为Vip专属水印");
        vipDialog.setCancelable(false);

        vipDialog.show(getSupportFragmentManager(), "VipDialog");
    }

    /**
     * Launches VipActivity through vipDialogLauncher so its result reaches the callback registered
     * above; it returns null as its Unit value.
     */
    public kotlin.Unit launchVipActivity() {
        Intent intent = new Intent(getContext(), VipActivity.class);
        vipDialogLauncher.launch(intent);
        return null;
    }
}
