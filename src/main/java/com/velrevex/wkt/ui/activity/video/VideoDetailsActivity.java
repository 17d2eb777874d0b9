/*
 * Runs a course's video screen: a list player above five tabbed fragments, with praise, collect
 * and note buttons that call HTTP endpoints. initView builds the fragments and the player; the
 * directory fragment later calls onDirectoryLoaded with the URL list and ids, which loads the
 * player and selects the first entry. The fields currentVideoId and videoIds, indexed by player
 * position, tie player callbacks, catalog choices and auto-advance to the tabs that follow the
 * current video. Each server action first calls fetchServerTime and builds its request URL only
 * inside that callback, once the time is known. Rotation, fullscreen and screen lock run through
 * OrientationUtils together with the isPlay and isPause flags.
 */
package com.velrevex.wkt.ui.activity.video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.model.GSYVideoModel;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.velrevex.wkt.BaseApplication;
import com.velrevex.wkt.R;
import com.velrevex.wkt.base.BaseActivity;
import com.velrevex.wkt.base.BaseFragment;
import com.velrevex.wkt.base.RequestParams2;
import com.velrevex.wkt.bean.BaseBean;
import com.velrevex.wkt.bean.CoursePraiseBean;
import com.velrevex.wkt.config.AppConfig;
import com.velrevex.wkt.http.HttpClient;
import com.velrevex.wkt.http.RequestCallback;
import com.velrevex.wkt.http.ResponseCallback;
import com.velrevex.wkt.player.EmptyVideoCallback;
import com.velrevex.wkt.ui.fragment2.VideoDirectoryFragment;
import com.velrevex.wkt.ui.fragment2.VideoEvaluationFragment;
import com.velrevex.wkt.ui.fragment2.VideoNotesFragment;
import com.velrevex.wkt.ui.fragment2.VideoQuestionFragment;
import com.velrevex.wkt.ui.fragment2.VideoTopicFragment;
import com.velrevex.wkt.util.JsonUtil;
import com.velrevex.wkt.util.LogUtil;
import com.velrevex.wkt.view.NoteDialog;
import com.velrevex.wkt.view.toast.ToastUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Acts as the player's play-state and auto-next listener and as the directory fragment's loaded
 * and video-changed listener, so traffic between the player and the tabs passes through this
 * activity.
 */
public class VideoDetailsActivity extends BaseActivity implements View.OnClickListener,
        GSYVideoPlayer.OnPlayCheckedChangeListener, ListGSYVideoPlayer.OnAutoCompletionNextPlayListener,
        VideoDirectoryFragment.OnDirectoryLoadedListener, VideoPlayListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tab labels, matched by index to the fragments list built in initView; VideoPagerAdapter
     * reads both, so the two must keep the same length and order.
     */
    private String[] tabTitles = {"目录", "问答", "评价", "测评", "笔记"};
    private List<BaseFragment> fragments;
    /**
     * Kept as direct references so player events can push the current video id into each tab
     * without going through the pager.
     */
    private VideoDirectoryFragment catalogFragment;
    private VideoQuestionFragment questionFragment;
    private VideoEvaluationFragment commentFragment;
    private VideoTopicFragment topicFragment;
    private VideoNotesFragment noteFragment;
    private ListGSYVideoPlayer player;

    /**
     * Set in onPause and cleared in onResume; onConfigurationChanged ignores rotation while it is
     * true.
     */
    private boolean isPause;
    /**
     * Becomes true on the first onPrepared and is not reset in this class, so rotation-driven
     * fullscreen only starts once a video has been prepared.
     */
    private boolean isPlay;
    private OrientationUtils orientationUtils;
    private String videoId;
    private SharedPreferences prefs;
    private NoteDialog noteDialog;
    /**
     * Id of the video treated as current; onVideoChanged compares against it to choose between
     * switching videos and toggling pause, and addNote attaches notes to it.
     */
    private String currentVideoId;
    private String courseId;
    private String praiseCount;
    /**
     * Video ids in the same order as the player's URL list, so a player position indexes straight
     * into it; onDirectoryLoaded replaces the whole list.
     */
    private ArrayList<String> videoIds = new ArrayList<String>();
    private TextView praiseCountView;
    /**
     * 0 means not yet known, 1 collected, 2 not collected; these values also select the type that
     * submitCollect sends.
     */
    private int collectState = 0;
    /**
     * 0 means this user has not praised the course, any other value that they have; it picks both
     * the icon and the status that praise sends.
     */
    private int praiseState;
    private ImageView collectButton;
    private ImageView shareButton;
    private ImageView praiseIcon;
    private ImageView noteButton;
    private LinearLayout praiseLayout;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_details);
        findViewById(R.id.iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        prefs = getSharedPreferences("ConfigInfo", MODE_PRIVATE);
        praiseCountView = findViewById(R.id.tv_course_praise_count);
        praiseLayout = findViewById(R.id.ll_course_praise);
        praiseLayout.setOnClickListener(this);
        collectButton = findViewById(R.id.cb_video_collection);
        collectButton.setOnClickListener(this);
        shareButton = findViewById(R.id.iv_video_share);
        praiseIcon = findViewById(R.id.iv_course_praise);
        noteButton = findViewById(R.id.iv_video_note);
        shareButton.setOnClickListener(this);
        noteButton.setOnClickListener(this);


        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        // The tabs take their labels from the adapter's getPageTitle once the adapter below is
        // attached.
        tabLayout.setupWithViewPager(viewPager);

        courseId = getIntent().getStringExtra("course_id");
        LogUtil.log("res", "传进来的course_id: " + courseId + "// vid：" + videoId);
        // Every tab except notes is created with the course id; the notes tab gets its video id
        // later through changeCourse, once the directory has loaded.
        catalogFragment = VideoDirectoryFragment.newInstance(courseId);
        questionFragment = VideoQuestionFragment.newInstance(courseId);
        commentFragment = VideoEvaluationFragment.newInstance(courseId);
        topicFragment = VideoTopicFragment.newInstance(courseId);
        noteFragment = VideoNotesFragment.newInstance("");
        fragments = new ArrayList<BaseFragment>();
        fragments.add(catalogFragment);
        fragments.add(questionFragment);
        fragments.add(commentFragment);
        fragments.add(topicFragment);
        fragments.add(noteFragment);
        viewPager.setAdapter(new VideoPagerAdapter(getSupportFragmentManager(), tabTitles, fragments));
        // With five pages, a limit of 5 covers all four neighbours of any page, so no fragment is
        // torn down while paging and the references above keep pointing at the attached instances.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setCurrentItem(0);

        // Queries the collected state at startup with toggleIfCollected false, so only the icon
        // and collectState are set and nothing is submitted.
        checkCollect(false);
        noteDialog = new NoteDialog(this);
        noteDialog.setConfirmListener(new NoteDialog.NoteConfirmListener() {
            @Override
            public void onConfirm(String content) {
                // Null or empty input keeps the dialog open with a toast; otherwise the note is
                // sent and the dialog closed.
                if (content == null || content.equals("")) {
                    ToastUtil.show(VideoDetailsActivity.this, "请输入内容");
                } else {
                    addNote(content);
                    noteDialog.dismiss();
                }
            }
        });
        // Resumes playback whenever the dialog closes, confirmed or not, pairing with the stopPlay
        // call made when the note button opens it.
        noteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                player.continuePlay();
            }
        });

        if (prefs.getBoolean("isWIFILook", false)) {
        }


        //视频区域
        initPlayer();

        // Note, collect and praise need a logged-in user; without BaseApplication.user they are
        // hidden, though the collect query above has already been issued.
        if(BaseApplication.user != null) {
            noteButton.setVisibility(View.VISIBLE);
            collectButton.setVisibility(View.VISIBLE);
            praiseLayout.setVisibility(View.VISIBLE);
        }else {
            noteButton.setVisibility(View.GONE);
            collectButton.setVisibility(View.GONE);
            praiseLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Wires the player view from the layout: hides its own title and back button, creates
     * OrientationUtils disabled until a video is prepared, and installs the fullscreen, lifecycle
     * and lock callbacks.
     */
    public void initPlayer() {
        player = findViewById(R.id.gsy_video_play);
        player.setOnPlayCheckedChangeListener(this);
        player.getTitleTextView().setVisibility(View.GONE);
        player.getBackButton().setVisibility(View.GONE);
        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, player);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);

        player.setIsTouchWiget(true);
        //关闭自动旋转
        player.setRotateViewAuto(false);
        player.setLockLand(false);
        player.setShowFullAnimation(false);
        player.setNeedLockFull(true);

        //设置播放自动完成后调用
        player.setOnAutoCompletionNextPlayListener(this);

        //全屏按钮设定旋转效果
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen rotation is resolved first, then the player switches into its window
                // fullscreen.
                orientationUtils.resolveByClick();
                player.startWindowFullscreen(VideoDetailsActivity.this, true, true);
            }
        });

        //设置回调
        player.setStandardVideoAllCallBack(new EmptyVideoCallback() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                //开始播放了才能旋转和全屏
                orientationUtils.setEnable(true);
                isPlay = true;
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
            }

            @Override
            public void onClickStartError(String url, Object... objects) {
                super.onClickStartError(url, objects);
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                // Returns the screen to portrait when fullscreen is left through the player's own
                // control rather than by rotating the device.
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
            }
        });

        // While the screen is locked, orientation handling is switched off, so turning the device
        // neither enters nor leaves fullscreen.
        player.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        });
    }

    /**
     * Calls setmPlayPosition(0) depending on connectivity: with no network it shows a toast and
     * still selects entry 0, on a non-Wi-Fi network it waits for the user's answer in a dialog,
     * and on Wi-Fi it selects entry 0 at once.
     */
    public void checkNetworkAndPlay() {
        if (!NetworkUtils.isAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.no_net), Toast.LENGTH_LONG).show();
            player.setmPlayPosition(0);
            return;
        }
        if (!CommonUtil.isWifiConnected(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.tips_not_wifi));
            builder.setPositiveButton(getResources().getString(R.string.tips_not_wifi_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    player.setmPlayPosition(0);
                }
            });
            // Cancelling only closes the dialog; setmPlayPosition is not called, so the player
            // stays as setUp left it.
            builder.setNegativeButton(getResources().getString(R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return;
        }
        player.setmPlayPosition(0);
    }

    @Override
    public void onBackPressed() {
        // Orientation is restored first; if the player was in window fullscreen,
        // backFromWindowFull leaves it and the back press is consumed, otherwise the activity
        // finishes as usual.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        if (player != null) {
            player.onVideoPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        if (player != null) {
            player.onVideoResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the GSY player instances and the orientation listener, then clears the WebView
        // static callback by reflection.
        GSYVideoPlayer.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        fixWebViewLeak();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
//如果旋转了就全屏
        if (player != null)
            player.setOnPlayCheckedChangeListener(this);
        // Rotation drives fullscreen only once a video has been prepared and while the activity is
        // in the foreground: landscape enters fullscreen unless already there, portrait leaves it
        // and re-enables OrientationUtils.
        if (isPlay && !isPause) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!player.isIfCurrentIsFullscreen()) {
                    player.startWindowFullscreen(this, true, true);
                }
            } else {
                if (player.isIfCurrentIsFullscreen()) {
                    StandardGSYVideoPlayer.backFromWindowFull(this);
                }
                if (orientationUtils != null) {
                    orientationUtils.setEnable(true);
                }
            }
        }
        // Back in the normal layout, the catalog highlight is synced to the player position,
        // passing false when paused and true otherwise, the same rule OnPlayCheckedChange uses.
        if (!player.isIfCurrentIsFullscreen() && catalogFragment != null) {
            if (player.getPlatState() == GSYVideoPlayer.CURRENT_STATE_PAUSE) {
                catalogFragment.selectPlayPosition(player.getmPlayPosition(), false);
            } else {
                catalogFragment.selectPlayPosition(player.getmPlayPosition(), true);
            }
        }
    }

    /**
     * Called by the player when its play state changes; keeps the catalog's selected entry and its
     * playing flag in step with the player.
     */
    @Override
    public void OnPlayCheckedChange(int state) {
        if (catalogFragment != null) {
            if (state == GSYVideoPlayer.CURRENT_STATE_PAUSE) {
                catalogFragment.selectPlayPosition(player.getmPlayPosition(), false);
            } else {
                catalogFragment.selectPlayPosition(player.getmPlayPosition(), true);
            }
        }
    }

    @Override
    public void onDirectoryLoaded(List<GSYVideoModel> urls, ArrayList<String> ids, int praiseStatus, String count) {
        praiseCount = count;
        praiseState = praiseStatus;
        // The count is shown in parentheses, so a count of 12 displays as (12).
        praiseCountView.setText("(" + count + ")");
        player.setUp(urls, false, 0, "");
        videoIds = ids;
        // praiseStatus 0 shows the not-praised icon; any other value shows the praised one.
        praiseIcon.setImageResource(praiseStatus == 0 ? R.drawable.praise_no_course : R.drawable.praise_course);
        checkNetworkAndPlay();
        currentVideoId = ids.get(0);
        catalogFragment.selectPlayPosition(player.getmPlayPosition());
        if (noteFragment != null) {
            noteFragment.changeCourse(currentVideoId);
        }
    }

    @Override
    public void onVideoChanged(String predId, String nextId, int position, boolean isPause) {
        LogUtil.log("test", "当前播放ID" + currentVideoId + "得到的播放视频ID" + videoIds.get(position));
        if (currentVideoId == null || !currentVideoId.equals(videoIds.get(position))) {
            player.setmPlayPosition(position);
            if (noteFragment != null) {
                noteFragment.changeCourse(nextId);
            }
        } else {
            LogUtil.log("res", "是否播放" + isPause);
            if (isPause) {
                player.stopPlay();
            } else {
                player.continuePlay();
            }
        }
        // Updated after the comparison, so the check above still sees the previous video.
        currentVideoId = videoIds.get(position);
    }


    @Override
    public void OnAutoCompletionNextPlay(int position, String previousUrl) {
        currentVideoId = videoIds.get(position);
        player.setmPlayPosition(position);
        if (catalogFragment != null) {
            catalogFragment.selectPlayPosition(position);
        }
        if (questionFragment != null) {
            questionFragment.changeCourse(videoIds.get(position));
        }
        if (commentFragment != null) {
            commentFragment.onCourseChanged(videoIds.get(position));
        }
        if (topicFragment != null) {
            topicFragment.onTextChanged(videoIds.get(position));
        }
        if (noteFragment != null) {
            noteFragment.changeCourse(videoIds.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_video_collection:
                // While the state is still unknown (0), the server is asked first and a submit
                // follows only if it reports the course as collected; once the state is known it
                // is submitted directly, 1 sending type 2 and 2 sending type 1.
                if (collectState == 0) {
                    // 检查用户是否已经收藏
                    checkCollect(true);
                } else {
                    submitCollect(courseId, collectState);
                }
                break;
            case R.id.iv_video_note:
                // The input is cleared and playback stopped while the dialog is open; the dismiss
                // listener resumes it.
                noteDialog.clearInput();
                noteDialog.show();
                player.stopPlay();
                break;
            case R.id.ll_course_praise:
                //课程点赞
                praise(praiseState == 0);
        }
    }

    /**
     * Each request first obtains the time, then builds the signed URL. The loading indicator is
     * closed in onFinished, or in onFailure if no time was obtained.
     */
    public void praise(final boolean praiseStatus) {
        showLoading();
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String time) {
                TreeMap<String, String> params = RequestParams2.create();
                params.put("praise_id", courseId);
                params.put("praised_id", getAccount());
                // true sends praise and false sends praised, matching the toggle chosen in
                // onClick.
                params.put("status", praiseStatus ? "praise" : "praised");
                LogUtil.log("res", "课程点赞参数" + courseId + "//" + getAccount() + "//" + (praiseStatus ? "praise" : "praised"));
                HttpClient.request(JsonUtil.buildUrl("http://resource.example/Weike/Praise/add", time, params), new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.log("Res", "课程点赞结果" + response);
                        CoursePraiseBean courseResponse = JsonUtil.fromJson(response, CoursePraiseBean.class);
                        if (courseResponse != null && courseResponse.status == 1) {
                            // On status 1 the server's result becomes the displayed count, while
                            // praiseState is flipped locally rather than read back, so 0 becomes 1
                            // and the praised icon is shown.
                            praiseCountView.setText("(" + courseResponse.result + ")");
                            if (praiseState == 0) praiseState = 1;
                            else praiseState = 0;
                            praiseIcon.setImageResource(praiseState == 0 ? R.drawable.praise_no_course : R.drawable.praise_course);
                        } else if (courseResponse != null) {
                            // Any other status shows the server's msg; a response that cannot be
                            // parsed shows nothing.
                            ToastUtil.show(VideoDetailsActivity.this, courseResponse.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable t, boolean isOnCallback) {
                        ToastUtil.showError(VideoDetailsActivity.this);
                    }

                    @Override
                    public void onFinished() {
                        hideLoading();
                    }
                });
            }

            @Override
            public void onFailure() {
                hideLoading();
            }
        });
    }

    /**
     * Asks the server whether the current user has collected this course. Code 1 sets collectState
     * 1 and the collected icon, and with toggleIfCollected also submits with state 1; code 0 sets
     * state 2 and the plain icon; any other code or an unparsable response leaves state and icon
     * unchanged. Loading is hidden in onFinished, or in onFailure when no time was obtained.
     */
    public void checkCollect(final boolean toggleIfCollected) {
        showLoading();
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String time) {
                TreeMap<String, String> params = RequestParams2.create();
                params.put("uid", getUid());
                params.put("cid", courseId);
                params.put("account", getAccount());
                HttpClient.request(JsonUtil.buildUrl("http://resource.example/Weike/Api/isCollect", time, params), new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.log("Collect", "获取收藏视频ID" + courseId + "获取收藏状态" + response);
                        BaseBean baseBean = JsonUtil.fromJson(response, BaseBean.class);
                        if (baseBean != null) {
                            if (baseBean.code == 1) {
                                collectState = 1;
                                collectButton.setImageResource(R.mipmap.collect_yes);
                                if (toggleIfCollected) {
                                    submitCollect(courseId, collectState);
                                }
                            } else if (baseBean.code == 0) {
                                collectState = 2;
                                collectButton.setImageResource(R.mipmap.collect);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t, boolean isOnCallback) {
                        ToastUtil.showError(VideoDetailsActivity.this, "网络不给力，请稍后再试");
                    }

                    @Override
                    public void onFinished() {
                        hideLoading();
                    }
                });
            }

            @Override
            public void onFailure() {
                ToastUtil.showError(VideoDetailsActivity.this, "网络不给力，请稍后再试");
                hideLoading();
            }
        });


    }

    /**
     * Sends the collect change for the state passed in: state 1 sends type 2, state 2 sends type
     * 1, and any other value sends no type. The server's status then sets the new state, 1 meaning
     * collected and 0 not collected, each with the matching icon and the server's message.
     */
    public void submitCollect(final String courseId, final int collectState) {
        showLoading();
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String time) {
                RequestParams2<String, String> params = RequestParams2.create();
                // cid is read from the activity field through VideoDetailsActivity.this.
                params.put("cid", VideoDetailsActivity.this.courseId);
                LogUtil.log("Collect", "收藏提交的cid：" + VideoDetailsActivity.this.courseId + "//" + collectState + "//" + getUid() + "//" + getAccount());
                params.put("uid", getUid());
                if (collectState == 1) {
                    params.put("type", "2");
                } else if (collectState == 2) {
                    params.put("type", "1");
                }
                params.put("account", getAccount());

                HttpClient.request(JsonUtil.buildUrl("http://resource.example/Weike/Api/submitCourseCollect", time, params), new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.log("Collect", "收藏" + response);
                        BaseBean baseBean = JsonUtil.fromJson(response, BaseBean.class);
                        if (baseBean != null) {
                            if (baseBean.status == 1) {
                                // The outer field is written through VideoDetailsActivity.this
                                // because the parameter of the same name shadows it.
                                VideoDetailsActivity.this.collectState = 1;
                                collectButton.setImageResource(R.mipmap.collect_yes);
                                ToastUtil.show(VideoDetailsActivity.this, baseBean.message);
                            } else if (baseBean.status == 0) {
                                VideoDetailsActivity.this.collectState = 2;
                                collectButton.setImageResource(R.mipmap.collect);
                                ToastUtil.show(VideoDetailsActivity.this, baseBean.message);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t, boolean isOnCallback) {
                        // A network error is only logged, with no toast.
                        LogUtil.log("Collect", "收藏onError");
                    }

                    @Override
                    public void onFinished() {
                        hideLoading();
                    }
                });
            }

            @Override
            public void onFailure() {
                hideLoading();
            }
        });
    }

    /**
     * Exposes the course id read from the launching intent's course_id extra.
     */
    public String getCourseId() {
        return courseId;
    }

    /**
     * The note is attached to currentVideoId as it is when the time arrives, not when the dialog
     * was opened. No loading indicator is shown for this request.
     */
    public void addNote(final String content) {
        fetchServerTime(new RequestCallback() {
            @Override
            public void onSuccess(String time) {
                TreeMap<String, String> data = RequestParams2.create();
                data.put("uid", getUid());
                data.put("cid", currentVideoId);
                data.put("content", content);
                data.put("account", getAccount());
                LogUtil.log("res", "添加笔记提交的参数：" + getUid() + "//" + currentVideoId + "//" + content + getAccount());
                HttpClient.request(JsonUtil.buildUrl("http://resource.example/Weike/Api/addNote", time, data), new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.log("Res", "提交笔记" + response);
                        BaseBean baseBean = JsonUtil.fromJson(response, BaseBean.class);
                        // Code 1 counts as success and tells the notes tab to finish loading; any
                        // other code shows the server's message.
                        if (baseBean != null && baseBean.code == 1) {
                            ToastUtil.show(VideoDetailsActivity.this, "添加课程笔记成功");
                            noteFragment.finishLoading();
                        } else if (baseBean != null) {
                            ToastUtil.show(VideoDetailsActivity.this, baseBean.message);
                        }
                    }

                    @Override
                    public void onError(Throwable t, boolean isOnCallback) {
                        ToastUtil.showError(VideoDetailsActivity.this, "网络不给力，请稍后再试");
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }

            @Override
            public void onFailure() {
                ToastUtil.showError(VideoDetailsActivity.this, "网络不给力，请稍后再试");
            }
        });
    }

    /**
     * Reaches the static sConfigCallback purely by reflection and sets it to null. Before Jelly
     * Bean it is found through the types of WebView's mWebViewCore and then mBrowserFrame; from
     * Jelly Bean on, through the BrowserFrame class looked up by name.
     */
    public void fixWebViewLeak() {
        // 清除WebView内部静态持有的sConfigCallback，避免内存泄漏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Field configCallback = WebView.class.getDeclaredField("mWebViewCore").getType()
                        .getDeclaredField("mBrowserFrame").getType()
                        .getDeclaredField("sConfigCallback");
                configCallback.setAccessible(true);
                // A null target works because the field is static; null is also the value written.
                configCallback.set(null, null);
            } catch (NoSuchFieldException e) {
                // Where the platform lacks the field, nothing changes and the stack trace is
                // printed only in debug builds.
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            } catch (IllegalAccessException e) {
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                // On platforms without this class or field the lookup throws; the catches below
                // take it, so the method changes nothing there.
                Field sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
                if (sConfigCallback != null) {
                    sConfigCallback.setAccessible(true);
                    sConfigCallback.set(null, null);
                }
            } catch (NoSuchFieldException ex) {
                if (AppConfig.DEBUG) {
                    ex.printStackTrace();
                }
            } catch (ClassNotFoundException e) {
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            } catch (IllegalAccessException e) {
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Serves the prebuilt fragments and titles by index; getItem hands back the same instance each
     * time instead of creating a new fragment.
     */
    static class VideoPagerAdapter extends FragmentStatePagerAdapter {
        private List<BaseFragment> fragments;
        private final String[] tabTitles;


        public VideoPagerAdapter(FragmentManager fm, String[] tabTitles, List<BaseFragment> fragments) {
            super(fm);
            this.tabTitles = tabTitles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
                return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list, so a titles array shorter than it would
            // make getPageTitle throw for the extra pages.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
