/*
 * Shows a fixed list of login questions with their answers under a title bar. start launches the
 * screen, and findView empties the right title-bar slot and finds the ListView. bindData sets the
 * title, pairs each question with the answer at the same index into a FaqItem and attaches a
 * FaqAdapter. The adapter reuses row views through a ViewHolder that fills in the question and
 * answer text for each position.
 */
package com.zallarix.ccplayer.servicemodules.login.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.text.MTextView;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

public class LoginProblemFAQActivity extends TitleBarActivity {

    /**
     * Starts empty, and bindData appends one FaqItem per question.
     */
    private ArrayList<FaqItem> faqItems = new ArrayList<>();
    /**
     * Paired with answers by index. bindData loops over questions.length, so answers needs at
     * least as many entries.
     */
    private final String[] questions = {
            "1.如何注册帐号？",
            "2.无论如何都无法登录，怎么办？",
    };

    private final String[] answers = {
            "答：游信目前有两种注册帐号方式，一是在登录页面点击【注册】按钮进行手机号验证注册；二是点击【微信登录】注册，并且要求您的微信号还没绑定过游信帐号。",
            "答：请通过“问题反馈”向我们提交您遇到的问题，问题描述越详细越容易得到解决，最好配上截图并留下您的联系方式，我们会尽快为您解决。",
    };

    private ListView listView;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginProblemFAQActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_problem_faq);

    }

    @Override
    protected void bindData() {
        super.bindData();
        setTitleBarTitle(AppInfoUtil.getString(R.string.common_login_problems));

        // Index order is kept, so question i always shows with answer i.
        for (int i = 0; i < questions.length; i++) {
            faqItems.add(new FaqItem(questions[i], answers[i]));
        }

        // Relies on findView having assigned listView before bindData runs.
        listView.setAdapter(new FaqAdapter(this, faqItems));
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        listView = (ListView) findViewById(R.id.login_problem_faq_listview);
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    public class FaqItem {
        String question;
        String answer;
        FaqItem(String question, String answer) {
            this.question = question;
            this.answer = answer;
        }
    }

    public class FaqAdapter extends BaseListAdapter<FaqItem> {
        private LayoutInflater inflater;

        FaqAdapter(Context context, List<FaqItem> x) {
            super(context, x);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder item;
            // A null convertView means a new row: it is inflated without attaching it to the
            // parent, since the ListView attaches it, and its holder is cached in the view tag.
            // Otherwise the tagged holder is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_login_problem_faq, parent, false);
                item = new ViewHolder();
                item.findViews(convertView);

                convertView.setTag(item);
            }
            else {
                item = (ViewHolder) convertView.getTag();
            }
            // Binding runs for both new and reused rows, so old text from a reused row is
            // overwritten.
            item.bind(position);
            return convertView;
        }

        private class ViewHolder {
            MTextView questionView;
            MTextView answerView;

            public void bind(int position) {
                // Reads the inherited list by position, and relies on findViews having set both
                // text views first.
                questionView.setMText(list.get(position).question);
                answerView.setMText(list.get(position).answer);
            }

            public void findViews(View view) {
                questionView = (MTextView)view.findViewById(R.id.question_tv);
                answerView = (MTextView) view.findViewById(R.id.answer_tv);
            }
        }
    }
}
