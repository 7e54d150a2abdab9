/*
 * Binds each User_Class to a list row and drives the row's one action button. getView fills the
 * text fields and fixes the introduction at two lines. After layout it shows the expand control
 * only when the text runs longer, and tapping that control animates the height open or shut. The
 * button first reflects singn_verify, where 0 offers a sign-up that POSTs to the server; then mode
 * and class_exam may replace it with an exam button. A successful sign-up calls
 * DownloadAllStudyClass, which rewrites class.json and reparses it into list so the rows redraw;
 * with no network the saved file is reparsed directly.
 */
package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.User_Class;
import com.callerix.cloudclassroom_sxgbjy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.Parse;
import com.callerix.cloudclassroom_sxgbjy.ui.LocalWebActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

/**
 * List rows for the user's classes. Each row shows the class name, training type, date range, and
 * an introduction that collapses to maxDescripLine lines and can be expanded. It also has one
 * button whose image and action depend on the class's singn_verify and class_exam values and on
 * mode.
 */
public class MyManagerClassFragmentAdapter extends BaseAdapter {
    private Context context;
    /**
     * Rows in display order. It may be null, in which case getCount reports 0. It is replaced by
     * setList and by the reparse after a sign-up or download.
     */
    private ArrayList<User_Class> list;
    private LayoutInflater inflater;
    private NetWorkUtil netWorkUtil;
    private Parse parse;
    private SharedPreferences sp;
    /**
     * Read once at construction from the "config" preferences, and "no" when unset. It is sent
     * as-is in both the sign-up and the download requests.
     */
    private String user_id;
    /**
     * Chooses how class_exam affects the button: 1 and 2 apply the exam rules, and 3 keeps the
     * singn_verify button but disables row clicks. Any other value leaves the singn_verify result
     * alone.
     */
    private int mode;
    private boolean flag;

    /**
     * Leaves list null and mode 0, so the list shows no rows until setList supplies them.
     */
    public MyManagerClassFragmentAdapter(Activity context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        netWorkUtil = NetWorkUtil.getInstance(context);
        parse = new Parse(context);
        sp = context.getSharedPreferences("config", context.MODE_PRIVATE);
        user_id = sp.getString("user_id", "no");

    }

    /**
     * Same setup as the single-argument form, but with the rows and mode in place from the start.
     */
    public MyManagerClassFragmentAdapter(Activity context,
                                         ArrayList<User_Class> list, int mode) {
        this.context = context;
        this.list = list;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
        netWorkUtil = NetWorkUtil.getInstance(context);
        parse = new Parse(context);
        sp = context.getSharedPreferences("config", context.MODE_PRIVATE);
        user_id = sp.getString("user_id", "no");
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the rows, context and mode together and redraws. mode decides the button rules in
     * getView and whether rows can be clicked.
     */
    public void setList(Activity context, ArrayList<User_Class> list, int mode) {
        this.list = list;
        this.context = context;
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.managerclass_listitem, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.trainingtype = (TextView) convertView
                    .findViewById(R.id.tv_trainingtype);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.apply = (Button) convertView.findViewById(R.id.btn_apply);
            //展开收缩
            holder.descriptionView =
                    (TextView) convertView.findViewById(R.id.description_view);
            holder.expandView = convertView.findViewById(R.id.expand_view);
            // The holder is stored on the row so that recycled views skip the findViewById lookups
            // and take the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Alternates row shading by parity: position 4 gives 4 & 1 = 0 and white, while position 5
        // gives 1 and gray1.
        convertView.setBackgroundResource((position & 1) == 0 ? R.color.white
                : R.color.gray1);

        final User_Class class_Study = list.get(position);

        holder.title.setText(class_Study.getClass_name());
        holder.trainingtype.setText(class_Study.getTraining_type());
        holder.date.setText(class_Study.getStart() + "至" + class_Study.getEnd());
        //展开收缩
        holder.descriptionView.setText(class_Study.getIntroduction());

        int singn_verify = class_Study.getSingn_verify();
        int class_exam = class_Study.getClass_exam();

        //展开关闭
        holder.descriptionView.setHeight(holder.descriptionView.getLineHeight() * maxDescripLine);
        // The height set just above fixes the view at maxDescripLine lines, so a 40 px line height
        // gives 80 px. An empty introduction hides the view entirely.
        if (!holder.descriptionView.getText().equals("")) {
            holder.descriptionView.setVisibility(View.VISIBLE);
        } else {
            holder.descriptionView.setVisibility(View.GONE);
        }

        // The line count is only known after the text is laid out, so the check is posted to run
        // later on the main thread. With a limit of 2, a three-line introduction shows the expand
        // control and a two-line one hides it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (holder.descriptionView.getLineCount() > maxDescripLine) {
                    holder.expandView.setVisibility(View.VISIBLE);
                } else {
                    holder.expandView.setVisibility(View.GONE);
                }
            }
        });

        // A new listener is attached on each bind, so its isExpand flag starts false again
        // whenever a row is rebound, even if the row was left expanded.
        convertView.findViewById(R.id.expand_view).setOnClickListener(
                new View.OnClickListener() {
                    boolean isExpand;

                    @Override
                    public void onClick(View v) {
                        isExpand = !isExpand;
                        holder.descriptionView.clearAnimation();
                        // clearAnimation stops any running height animation first, so a tap in
                        // mid-animation reverses from wherever the view currently is.
                        final int startValue = holder.descriptionView.getHeight();
                        final int deltaValue;
                        RotateAnimation animation;
                        int durationMillis = 350;

                        // Expanding grows the view to the full text height, and collapsing returns
                        // it to maxDescripLine lines. With a 40 px line, 5 lines and a start of 80
                        // px, expanding gives 200 - 80 = 120, and collapsing from 200 gives 80 -
                        // 200 = -120.
                        if (isExpand) {
                            deltaValue = holder.descriptionView.getLineHeight() *
                                    holder.descriptionView.getLineCount()
                                    - startValue;
                            animation = new RotateAnimation(0.0f, 180.0f,
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            animation.setDuration(durationMillis);
                            animation.setFillAfter(true);	//动画执行完毕后停留在动画结束的状态
                            // While the text is open, the expand control shows the closing image;
                            // the else branch puts back the opening image.
                            holder.expandView.setBackgroundResource(R.drawable.btn_group_close);
                        } else {
                            deltaValue = (holder.descriptionView.getLineHeight() * maxDescripLine)
                                    - startValue;
                            animation = new RotateAnimation(180.0f, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            animation.setDuration(durationMillis);
                            animation.setFillAfter(true);	//动画执行完毕后停留在动画结束的状态
                            holder.expandView.setBackgroundResource(R.drawable.btn_group_open);
                        }

                        // Animates the height itself by setting it on every frame. At
                        // interpolatedTime 0.5, with a start of 80 and a delta of 120, the view is
                        // 140 px tall.
                        Animation animYAxis = new Animation() {
                            @Override
                            protected void applyTransformation(float interpolatedTime, Transformation t) {
                                holder.descriptionView.setHeight((int) (startValue + deltaValue * interpolatedTime));

                            }
                        };

                        animYAxis.setDuration(durationMillis);
                        holder.descriptionView.startAnimation(animYAxis);
                    }
                });


        //加载学员报名 考试状态
        holder.apply.setOnClickListener(null);
        // The button's listener was cleared just before this, so a recycled row never keeps the
        // handler of a previous class. Only state 0 attaches a new listener; states 1 to 3 change
        // only the image.
        switch (singn_verify) {
            case 0:
                holder.apply.setBackgroundResource(R.drawable.btn_enroll);
                holder.apply.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // sign
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("user_id", user_id);
                        params.addBodyParameter("class_id", class_Study.getId() + "");
                        if (netWorkUtil.isNetworkAvailable()) {
                            netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST,
                                    "http://www.classroom.example/device/clazz!sign", params,
                                    new RequestCallBack<String>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            // The server answers "-1" when a sign-up is refused.
                                            // Any other body counts as success and triggers a full
                                            // reload of the class list.
                                            if (responseInfo.result.equals("-1")) {
                                                Toast.makeText(context, "报名失败!",
                                                        Toast.LENGTH_SHORT).show();
                                            } else {
                                                DownloadAllStudyClass();
                                            }
                                        }

                                        // A transport failure shows no message, and the row keeps
                                        // its sign-up button.
                                        @Override
                                        public void onFailure(HttpException error,
                                                              String msg) {

                                        }
                                    });
                        } else {
                            // Offline, the last saved class.json is parsed again with the same
                            // argument 2 used after a download, so the rows show the saved data.
                            String target = MyApplication.getUserJsonDir()
                                    + "/class.json";
                            list = parse.getStudyClass(target, 2);
                            notifyDataSetChanged();
                        }


                    }
                });
                break;
            case 1:
                holder.apply.setBackgroundResource(R.drawable.btn_pending);
                break;
            case 2:
                holder.apply.setBackgroundResource(R.drawable.btn_pass);
                break;
            case 3:
                holder.apply.setBackgroundResource(R.drawable.btn_nopass);
                break;
            default:
                break;
        }
        // From here, mode and class_exam can override the sign-up button. In modes 1 and 2,
        // class_exam 0 hides the button. Any other value turns it into an exam button that opens
        // the exam centre for this class.
        if (mode == 1) {
            //考试
            holder.apply.setVisibility(View.VISIBLE);
            // Visibility is reset just before this because a recycled row may have been hidden by
            // an earlier bind. class_exam 0 hides the button again.
            switch (class_exam) {
                case 0:
                    holder.apply.setVisibility(View.GONE);
                    break;
                default:
                    holder.apply.setBackgroundResource(R.drawable.btn_exam);
                    holder.apply.setVisibility(View.VISIBLE);
                    // This replaces any sign-up listener set above, so a row with a nonzero
                    // class_exam in modes 1 and 2 opens the exam and never signs up.
                    holder.apply.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // LocalWebActivity receives the page title "考试中心" and the class id as
                            // a string extra.
                            Intent i = new Intent(context, LocalWebActivity.class);
                            i.putExtra("name", "考试中心");
                            i.putExtra("class_id", class_Study.getId() + "");
                            context.startActivity(i);
                        }
                    });
                    break;
            }
        } else if (mode == 3) {
            // Mode 3 restores visibility without changing the image or the listener, so the
            // singn_verify image and behaviour stay.
            holder.apply.setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            // Mode 2 applies the same class_exam rules as mode 1 but does not reset visibility
            // before the switch. Both branches set visibility themselves.
            switch (class_exam) {
                case 0:
                    holder.apply.setVisibility(View.GONE);
                    break;
                default:
                    holder.apply.setBackgroundResource(R.drawable.btn_exam);
                    holder.apply.setVisibility(View.VISIBLE);
                    holder.apply.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(context, LocalWebActivity.class);
                            i.putExtra("name", "考试中心");
                            i.putExtra("class_id", class_Study.getId() + "");
                            context.startActivity(i);
                        }
                    });
                    break;
            }

        }
        return convertView;
    }

    /**
     * Fetches the user's full class list by POSTing user_id and saving the reply to class.json in
     * the user's JSON directory, then reparses that file into list and redraws. A failed download
     * does nothing, so list stays as it was.
     */
    public void DownloadAllStudyClass() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id);

        final String target = MyApplication.getUserJsonDir() + "/class.json";
        netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
                "http://www.classroom.example/device/clazz", target, params, true, true,
                new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        list = parse.getStudyClass(target,
                                2);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });

    }

    /**
     * View references cached on each row's tag. expandView is the tap target that opens and closes
     * descriptionView.
     */
    class ViewHolder {
        TextView title, trainingtype, date;
        Button apply;
        View expandView;
        TextView descriptionView;
    }

    /**
     * Collapsed height of the introduction, in lines. It sets the fixed height and also decides
     * whether the expand control appears.
     */
    int maxDescripLine = 2;

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false in mode 3 makes the list ask isEnabled for each row, and that returns
        // false for every row. So no row reacts to clicks, while the buttons keep their own
        // listeners.
        if (mode == 3) {
            return false;
        } else {
            return super.areAllItemsEnabled();
        }
    }

    @Override
    public boolean isEnabled(int position) {
        if (mode == 3) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }
}
