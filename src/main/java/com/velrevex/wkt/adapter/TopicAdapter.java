/*
 * Shows quiz questions. Each row renders its HTML stem (tigang) in a WebView, and type "1"
 * questions reveal an A–D radio group once the page finishes loading. answers runs parallel to
 * items by position: initAnswers fills it with starting markers, each option tap overwrites that
 * position with its letter, and getAnswers returns the live list. View type 1 gives a no-network
 * row and other non-zero types give a no-data row.
 */
package com.velrevex.wkt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velrevex.wkt.R;
import com.velrevex.wkt.base.BaseListAdapter;
import com.velrevex.wkt.bean.TopicInfo;

import java.util.ArrayList;

public class TopicAdapter extends BaseListAdapter<TopicInfo> {

    private LayoutInflater inflater;
    private ArrayList<String> answers;

    public TopicAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        answers = new ArrayList<>();
    }

    /**
     * Call after items are set, with size no larger than items.size(). Type "1" questions start as
     * "N" and all others, a null tixing included, start as "NotAnswer".
     */
    public void initAnswers(int size) {
        // A size below 1 leaves answers as it was. When items is null the loop adds nothing, so
        // answers ends up empty.
        if (answers != null && size >= 1) {
            answers.clear();
            for (int i = 0; i < size; i++) {
                if (items != null && items.get(i).tixing != null && items.get(i).tixing.equals("1")) {
                    answers.add("N");
                } else if (items != null) {
                    answers.add("NotAnswer");
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ?
                new TopicViewHolder(inflater.inflate(R.layout.item_video_topic, parent, false)) :
                viewType == 1 ?
                        new NoNetworkViewHolder(inflater.inflate(R.layout.view_no_notwork, parent, false)) :
                        new NoDataViewHolder(inflater.inflate(R.layout.view_no_data, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TopicViewHolder) {
            final TopicViewHolder topicHolder = (TopicViewHolder) holder;
            TopicInfo item = items.get(position);
            com.velrevex.wkt.util.LogUtil.log("html","HTML代码"+item.tigang);
            // The HTML is loaded as a UTF-8 string with no base URL.
            topicHolder.webView.loadDataWithBaseURL(null, item.tigang, "text/html", "utf-8", null);
            // A new client is set on each bind. When progress reaches 100 the page has loaded, and
            // only then is the option group shown for a type "1" question.
            topicHolder.webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (newProgress == 100 && items.get(position).tixing != null && items.get(position).tixing.equals("1")) {
                        topicHolder.optionGroup.setVisibility(View.VISIBLE);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
            topicHolder.optionA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap stores its letter at the position captured at bind, replacing "N"
                    // or an earlier letter.
                    answers.set(position, "A");
                }
            });
            topicHolder.optionB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answers.set(position, "B");
                }
            });
            topicHolder.optionC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answers.set(position, "C");
                }
            });
            topicHolder.optionD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answers.set(position, "D");
                }
            });
            // A recycled holder keeps the previous row's checked button, so an unanswered type "1"
            // question clears the group and an answered one checks its stored option again.
            // answers.get(position) needs position to be within answers.
            if (items.get(position).tixing != null && items.get(position).tixing.equals("1") && answers.size() >= 1 && answers.get(position).equals("N")) {
                topicHolder.optionGroup.clearCheck();
            } else if (items.get(position).tixing != null && items.get(position).tixing.equals("1") && answers.size() >= 1) {
                // The stored letter maps to a child index of the group: "C" gives indexOf 2, so
                // the third button is checked. This relies on the group's children being in A, B,
                // C, D order.
                topicHolder.optionGroup.check(topicHolder.optionGroup.getChildAt("ABCD".indexOf(answers.get(position))).getId());
            }
        }
    }

    public ArrayList<String> getAnswers() {
        return answers;
    }

    private class TopicViewHolder extends RecyclerView.ViewHolder {

        public WebView webView;
        private RadioButton optionA, optionB, optionC, optionD;
        private RadioGroup optionGroup;

        public TopicViewHolder(View itemView) {
            super(itemView);
            webView = itemView.findViewById(R.id.webView);
            optionA = itemView.findViewById(R.id.rb_video_topic_A);
            optionB = itemView.findViewById(R.id.rb_video_topic_B);
            optionC = itemView.findViewById(R.id.rb_video_topic_C);
            optionD = itemView.findViewById(R.id.rb_video_topic_D);
            optionGroup = itemView.findViewById(R.id.rg_video_topic);
        }
    }

}
