/*
 * Shows one answered test question from the TopicInfo and answer string that newInstance stores in
 * the arguments. initView loads the tigang and jiexi HTML into two WebViews. When tixing is "1",
 * it shows the answer area and marks the correct option with the correct image. If the user's
 * answer differs, it also marks that option with the error image. The option group appears only
 * after the stem page reports full progress. For any other tixing, daan is shown as HTML in
 * answerWebView. onDestroy tears down the stem WebView and calls fixWebViewLeak, which clears a
 * static field in the platform WebView classes through reflection.
 */
package com.velrevex.wkt.ui.fragment2;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.base.BaseFragment;
import com.velrevex.wkt.bean.TopicInfo;

import java.lang.reflect.Field;

public class TopicDetailFragment extends BaseFragment {

    /**
     * Public, so code outside this class can reach it. onDestroy releases and nulls only this
     * WebView; explainWebView and answerWebView are left to the view hierarchy.
     */
    public WebView stemWebView;
    public WebView explainWebView;
    public WebView answerWebView;
    private RadioButton optionA;
    private RadioButton optionB;
    private RadioButton optionC;
    private RadioButton optionD;
    private RadioGroup optionGroup;
    private TextView correctAnswerName;
    private TextView correctAnswer;
    private TextView errorAnswerName;
    private TextView errorAnswer;
    private LinearLayout answerContainer;


    /**
     * @param answer    答案
     * @param topicInfo 试题对象
     * @return 返回fragment
     */
    public static TopicDetailFragment newInstance(String answer, TopicInfo topicInfo) {
        // The arguments go into a Bundle so they survive fragment recreation. initView reads them
        // back under the same keys "answer" and "topicInfo", so the keys here and there must
        // match.
        Bundle bundle = new Bundle();
        TopicDetailFragment fragment = new TopicDetailFragment();
        bundle.putString("answer", answer);
        bundle.putParcelable("topicInfo", topicInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inherited from BaseFragment, and the inflated layout must contain every id
        // looked up below.
        rootView = inflater.inflate(R.layout.fragment_video_topic_detals, container, false);
        answerContainer = rootView.findViewById(R.id.ll_answer_content);
        stemWebView = rootView.findViewById(R.id.webView);
        explainWebView = rootView.findViewById(R.id.wv_explain);
        answerWebView = rootView.findViewById(R.id.wv_answer);
        optionA = rootView.findViewById(R.id.rb_video_topic_A);
        optionB = rootView.findViewById(R.id.rb_video_topic_B);
        optionC = rootView.findViewById(R.id.rb_video_topic_C);
        optionD = rootView.findViewById(R.id.rb_video_topic_D);
        optionGroup = rootView.findViewById(R.id.rg_video_topic);
        correctAnswerName = rootView.findViewById(R.id.tv_correct_answer_name);
        correctAnswer = rootView.findViewById(R.id.tv_correct_answer);
        errorAnswerName = rootView.findViewById(R.id.tv_error_answer_name);
        errorAnswer = rootView.findViewById(R.id.tv_error_answer);

        // Relies on the fragment having been built through newInstance. topicInfo is final because
        // the anonymous WebChromeClient below captures it.
        String userAnswer = getArguments().getString("answer");
        final TopicInfo topicInfo = getArguments().getParcelable("topicInfo");
        // With a null base URL, the HTML string is rendered as given and relative links inside it
        // have no base to resolve against.
        stemWebView.loadDataWithBaseURL(null, topicInfo.tigang, "text/html", "utf-8", null);
        explainWebView.loadDataWithBaseURL(null, "【答案解析】" + topicInfo.jiexi, "text/html", "utf-8", null);

        // Only tixing "1" makes the answer container visible; a null or any other value leaves it
        // as the layout declares it.
        if (topicInfo.tixing != null && topicInfo.tixing.equals("1")) {
            answerContainer.setVisibility(View.VISIBLE);
        }

        // The radio group is revealed only when the stem page reaches progress 100, so the options
        // appear after the stem has fully loaded; repeated 100 reports just set the same
        // visibility again.
        stemWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100 && topicInfo.tixing != null && topicInfo.tixing.equals("1"))
                    optionGroup.setVisibility(View.VISIBLE);

                super.onProgressChanged(view, newProgress);
            }
        });

        if (topicInfo.tixing != null && topicInfo.tixing.equals("1")) {
            // daan.equals(userAnswer) is false for a null answer, which sends it to the
            // wrong-answer branch. Example: daan "B" and userAnswer "B" set the congratulation
            // text, replace optionB's background with the correct image, clear its letter and put
            // "B" in correctAnswer.
            if (topicInfo.daan.equals(userAnswer)) {
                correctAnswerName.setText("恭喜您答对了！答案是");
                // A daan other than A to D falls to default, so no option is marked and
                // correctAnswer keeps its layout text.
                switch (topicInfo.daan) {
                    case "A":
                        optionA.setBackgroundResource(R.mipmap.correct);
                        optionA.setText("");
                        correctAnswer.setText("A");
                        break;
                    case "B":
                        optionB.setBackgroundResource(R.mipmap.correct);
                        optionB.setText("");
                        correctAnswer.setText("B");
                        break;
                    case "C":
                        optionC.setBackgroundResource(R.mipmap.correct);
                        optionC.setText("");
                        correctAnswer.setText("C");
                        break;
                    case "D":
                        optionD.setBackgroundResource(R.mipmap.correct);
                        optionD.setText("");
                        correctAnswer.setText("D");
                        break;
                    default:
                        break;
                }

            } else {
                // Example: daan "C" and userAnswer "A" give optionC the correct image, optionA the
                // error image, correctAnswer "C" and errorAnswer "A".
                correctAnswerName.setText("【答案】答错啦！正确答案是");
                errorAnswerName.setText("你选择的答案是");
                switch (topicInfo.daan) {
                    case "A":
                        optionA.setBackgroundResource(R.mipmap.correct);
                        optionA.setText("");
                        correctAnswer.setText("A");
                        break;
                    case "B":
                        optionB.setBackgroundResource(R.mipmap.correct);
                        optionB.setText("");
                        correctAnswer.setText("B");
                        break;
                    case "C":
                        optionC.setBackgroundResource(R.mipmap.correct);
                        optionC.setText("");
                        correctAnswer.setText("C");
                        break;
                    case "D":
                        optionD.setBackgroundResource(R.mipmap.correct);
                        optionD.setText("");
                        correctAnswer.setText("D");
                        break;
                    default:
                        break;
                }

                // In this branch the two strings differ, so the option marked with the error image
                // is never the one just marked correct.
                switch (userAnswer) {
                    case "A":
                        optionA.setBackgroundResource(R.mipmap.error);
                        optionA.setText("");
                        errorAnswer.setText("A");
                        break;
                    case "B":
                        optionB.setBackgroundResource(R.mipmap.error);
                        optionB.setText("");
                        errorAnswer.setText("B");
                        break;
                    case "C":
                        optionC.setBackgroundResource(R.mipmap.error);
                        optionC.setText("");
                        errorAnswer.setText("C");
                        break;
                    case "D":
                        optionD.setBackgroundResource(R.mipmap.error);
                        optionD.setText("");
                        errorAnswer.setText("D");
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Other question types get no option marking; the answer text is simply prefixed with
            // a label and rendered as HTML.
            answerWebView.loadDataWithBaseURL(null, "【答案】" + topicInfo.daan, "text/html", "utf-8", null);
        }
    }


    /**
     * No work is needed on first visibility; the whole question is drawn once in initView.
     */
    @Override
    protected void onFirstVisible() {

    }

    @Override
    protected void onVisibleChanged(boolean visible) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loading about:blank and stopping first halts page work, and removing both clients keeps
        // late callbacks from reaching this fragment. Nulling the field last makes a second call
        // skip the block.
        if (stemWebView != null) {
            stemWebView.loadUrl("about:blank");
            stemWebView.stopLoading();
            stemWebView.setWebChromeClient(null);
            stemWebView.setWebViewClient(null);
            stemWebView.destroy();
            stemWebView.setVisibility(View.GONE);
            stemWebView.removeAllViews();
            fixWebViewLeak();
            stemWebView = null;
        }
    }

    /**
     * Clears the static sConfigCallback through reflection so it no longer holds on to a destroyed WebView.
     */
    public void fixWebViewLeak() {
        // Below Jelly Bean, the BrowserFrame class is reached through the declared types of
        // WebView.mWebViewCore and then mBrowserFrame. From Jelly Bean on, it is looked up by its
        // class name instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Field mWebViewCoreField = WebView.class.getDeclaredField("mWebViewCore");
                Class<?> mWebViewCoreClass = mWebViewCoreField.getType();
                Field mBrowserFrameField = mWebViewCoreClass.getDeclaredField("mBrowserFrame");
                Class<?> mBrowserFrameClass = mBrowserFrameField.getType();
                Field sConfigCallbackField = mBrowserFrameClass.getDeclaredField("sConfigCallback");
                sConfigCallbackField.setAccessible(true);
                // The field is static, so both the receiver and the new value are null; this drops
                // the reference the field held.
                sConfigCallbackField.set(null, null);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }

        } else {
            // Every lookup failure is caught and ignored, so on a platform without these members
            // the method returns having changed nothing.
            try {
                Class<?> browserFrameCls = Class.forName("android.webkit.BrowserFrame");
                Field sConfigCallbackField = browserFrameCls.getDeclaredField("sConfigCallback");
                if (sConfigCallbackField != null) {
                    sConfigCallbackField.setAccessible(true);
                    sConfigCallbackField.set(null, null);
                }
            } catch (NoSuchFieldException e) {
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            }
        }
    }
}
