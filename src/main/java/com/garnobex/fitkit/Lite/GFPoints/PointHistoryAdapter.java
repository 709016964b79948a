/*
 * Binds a list of pointsHistorymodel entries into RecyclerView rows inflated from gp_spend_item,
 * choosing one of two row shapes per entry. An entry whose getId() is non-null becomes a reward
 * row: partner image, a negative GP amount, an optional voucher code and action buttons. An entry
 * with a null id becomes a points row with a signed point count. The adapter keeps only the
 * caller's list and SharedPreferences, and every bind rereads the entry at that position and the
 * stored user settings. Clicks open WebActivity with extras, call Custom_functions.showTnc with a
 * per-row link, or send an "external_link" local broadcast for another component to handle.
 */
package com.garnobex.fitkit.Lite.GFPoints;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.CustomClasses.WebActivity;
import com.garnobex.fitkit.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PointHistoryAdapter extends RecyclerView.Adapter<PointHistoryAdapter.MyViewHolder>{
    Context ctx;
    ArrayList<pointsHistorymodel> mData;
    /**
     * Output format shared by both row shapes: day, abbreviated month, year. Reward rows reach it
     * from a yyyy-MM-dd string; points rows reach it from an epoch number.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");

    SharedPreferences settings;

    /**
     * Keeps the caller's list reference as is, so later changes to that list show up here once the
     * adapter is notified. The preferences supply the language, access token, user profile and
     * address fields read during binding and clicks.
     */
    public PointHistoryAdapter(Context context, ArrayList<pointsHistorymodel> pointshistorylist, SharedPreferences setting) {
        ctx = context;
        mData = pointshistorylist;
        settings = setting;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gp_spend_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // A non-null id selects the reward row layout. A null id falls through to the points row
        // layout in the else branch.
        if (mData.get(position).getId()!=null) {
            final Custom_functions cust_func = new Custom_functions();
            // The how-to-use link is built from the spin id when getSpid() is present. Otherwise
            // it uses the row id plus the stored lang_code (default "en"), the access token from
            // Custom_functions and a referral flag. All three showTnc listeners below share it.
            final String htulink = mData.get(position).getSpid()!=null ? "https://www.fitapp.example/tnc/spin-claimprocess" + "?" + "id" + "=" + mData.get(position).getSpid() + "&"+ "type" + "="+ "1" : "https://www.fitapp.example/tnc/lite-claimprocess" + "?" + "ref" + "=" + mData.get(position).getId() + "&" + "lang" + "=" + settings.getString("lang_code","en") + "&" + "accesstoken" + "=" + cust_func.getAccToken() + "&" + "isReferral" + "=" + "1";
            // Holders are recycled, so each bind must reset every section's visibility instead of
            // relying on the layout defaults. The voucher and button sections are turned on here
            // and may be hidden again further down.
            holder.points_info_lay.setVisibility(View.GONE);
            holder.points_reason_lay.setVisibility(View.VISIBLE);
            holder.points_voucher_lay.setVisibility(View.VISIBLE);
            holder.butlay.setVisibility(View.VISIBLE);
            holder.use_voucher.setVisibility(View.VISIBLE);

            // getD() must be non-null here, because a switch on a null String throws
            // NullPointerException. Known short codes map to fixed labels.
            switch (mData.get(position).getD()) {
                case "h":
                    holder.reward_points_reason.setText("Health quiz");
                    break;
                case "cp":
                    holder.reward_points_reason.setText("Challenge Points");
                    break;
                case "scg":
                    holder.reward_points_reason.setText("State challenge game");
                    break;
                case "sw":
                    holder.reward_points_reason.setText("Spin and win");
                    break;
                case "ds":
                    holder.reward_points_reason.setText("Daily steps");
                    break;
                case "c":
                    holder.reward_points_reason.setText("Cycling activity");
                    break;
                case "w":
                    holder.reward_points_reason.setText("Walking activity");
                    break;
                case "r":
                    holder.reward_points_reason.setText("Running activity");
                    break;
                case "dr":
                    holder.reward_points_reason.setText("Daily rewards");
                    break;
                case "pw":
                    holder.reward_points_reason.setText("Predict and win");
                    break;
                case "uc":
                    holder.reward_points_reason.setText("Deal unlocked");
                    break;
                default:
                    // An unknown code of the form "key|text" is split on the first pipe. For
                    // example, "rf|Sam" shows "Sam signed up" and "ra|Sam" shows "First activity
                    // done by Sam". Any other key leaves the label unchanged, and a code without a
                    // pipe is shown verbatim.
                    if (mData.get(position).getD().contains("|")) {
                        String key = mData.get(position).getD().split("\\|")[0];
                        String msg = mData.get(position).getD().split("\\|")[1];
                        if (key.equals("rf"))
                            holder.reward_points_reason.setText(msg + " signed up");
                        else if (key.equals("ra"))
                            holder.reward_points_reason.setText("First activity done by " + msg);
                    } else
                        holder.reward_points_reason.setText(mData.get(position).getD());
                    break;
            }

            // The same default drawable serves while loading and when the load fails, so a row
            // never stays blank or shows the previous row's image.
            RequestOptions requestOptions1 = new RequestOptions()
                    .placeholder(ctx.getResources().getDrawable(R.mipmap.ua_reward_default_img))
                    .error(ctx.getResources().getDrawable(R.mipmap.ua_reward_default_img));

            // When getSw() is exactly "1", the image file is named after the spin id. Otherwise,
            // including when getSw() is null, it is named after the row id.
            String url = mData.get(position).getSw()!=null && mData.get(position).getSw().equals("1") ? "https://www.fitapp.example/backend/uploads/spinreward/"+ mData.get(position).getSpid()+".png" : "https://www.fitapp.example/uploads/featuredgpreward/" + mData.get(position).getId() + ".png";

            Glide.with(ctx)
                    .load( url)
                    .apply(requestOptions1)
                    .into(holder.reward_partner_img);

            // Reward rows always show a deduction. For example, getG() "200" renders as "-200 GP"
            // in the fail colour.
            holder.reward_points.setText("-" + mData.get(position).getG() + " GP");
            holder.reward_points.setTextColor(ctx.getResources().getColor(R.color.quiz_fail_start));
            try {
                // getT() is expected as yyyy-MM-dd here, unlike the epoch value used by points
                // rows. If parsing fails, the exception is only logged and the date text is not
                // updated for this bind.
                SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
                holder.reward_points_date.setText(sdf.format(input.parse(mData.get(position).getT())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A voucher code shows the voucher section with a copy action. Without one, the
            // section is hidden, overriding the earlier VISIBLE.
            if (mData.get(position).getVc()!=null){
                holder.points_voucher_lay.setVisibility(View.VISIBLE);
                holder.voucher.setText(mData.get(position).getVc());
                holder.copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clipboard text is read again from the list at click time, using the
                        // position captured at bind time.
                        ClipData clip = ClipData.newPlainText("gp_copied_text", mData.get(position).getVc());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(ctx, "Copied to Clipboard", Toast.LENGTH_SHORT).show();
                    }
                });
            }else {
                holder.points_voucher_lay.setVisibility(View.GONE);
            }
            // getLt() picks the action set. "1" opens the redeem web page, "2" hands off by
            // broadcast, and any other value or null hides the use button and offers order details
            // or how-to-use instead.
            if (mData.get(position).getLt()!=null){
                if (mData.get(position).getLt().equals("1")){
                    // The underline span covers the whole label so it reads as a link.
                    SpannableString string = new SpannableString("How to use");
                    string.setSpan(new UnderlineSpan(), 0, string.length(), 0);
                    holder.know_main.setText(string);
                    holder.know_main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cust_func.showTnc(ctx,htulink,"1");
                        }
                    });
                    holder.use_voucher.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The web page receives the stored corporate id and the reward id. The
                            // type is the string "2" for a spin reward and "1" otherwise, followed
                            // by the voucher and the stored contact details.
                            Intent intent = new Intent(ctx, WebActivity.class);
                            intent.putExtra("redirect_url","https://www.fitapp.example/lite/redirect");
                            intent.putExtra("cid", settings.getString("corpid",""));
                            if (mData.get(position).getSpid()!=null){
                                intent.putExtra("rewardid", mData.get(position).getSpid());
                                intent.putExtra("type","2");
                            }else{
                                intent.putExtra("rewardid", mData.get(position).getId());
                                intent.putExtra("type","1");
                            }
                            intent.putExtra("ts","");
                            intent.putExtra("voucher",mData.get(position).getVc());

                            //user details
                            intent.putExtra("cc", settings.getString("countrycode",""));
                            intent.putExtra("phone", settings.getString("mobile_lite",""));
                            intent.putExtra("first_name", settings.getString("firstname",""));
                            intent.putExtra("last_name", settings.getString("endname",""));
                            intent.putExtra("email", settings.getString("email_lite",""));

                            // The page is opened only when a stored "loi" address exists.
                            // Otherwise the user is sent elsewhere through the broadcast below.
                            if (!settings.getString("loi","").equals("")){
                                List<String> array = new ArrayList<>();
                                // "loi" is read as comma-separated parts: index 0 becomes
                                // address2, 1 the city, 2 the state and 4 the zip. Index 3 is not
                                // passed on.
                                array = Arrays.asList(settings.getString("loi","").split(","));
                                intent.putExtra("city",array.get(1));
                                intent.putExtra("state",array.get(2));
                                intent.putExtra("zip",array.get(4));
                                intent.putExtra("address2",array.get(0));
                                // address1 comes from the separate "ai" preference, and an empty
                                // string is sent when that is unset.
                                if (!settings.getString("ai","").equals(""))
                                    intent.putExtra("address1",settings.getString("ai",""));
                                else
                                    intent.putExtra("address1","");

                                    ctx.startActivity(intent);

                            }
                            else{
                                // With no stored address, the listener sends an "external_link"
                                // broadcast carrying data 12 instead of opening the page.
                                Intent intent1 = new Intent("external_link");
                                intent1.putExtra("data", 12);
                                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent1);
                            }

                        }
                    });
                }
                else if (mData.get(position).getLt().equals("2")){
                    SpannableString string = new SpannableString("How to use");
                    string.setSpan(new UnderlineSpan(), 0, string.length(), 0);
                    holder.know_main.setText(string);
                    holder.know_main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cust_func.showTnc(ctx,htulink,"1");
                        }
                    });
                    holder.use_voucher.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // For "2", the receiver gets the row position, an integer type (2 for
                            // a spin reward, 1 otherwise), the reward id and the voucher. Here
                            // type is an int, not the string used in the "1" path.
                            Intent txIntent = new Intent("external_link");
                            txIntent.putExtra("pos", position);
                            if (mData.get(position).getSpid()!=null){
                                txIntent.putExtra("type", 2);
                                txIntent.putExtra("rewid", mData.get(position).getSpid());
                            }else{
                                txIntent.putExtra("type", 1);
                                txIntent.putExtra("rewid", mData.get(position).getId());
                            }
                            txIntent.putExtra("voucher", mData.get(position).getVc());
                            LocalBroadcastManager.getInstance(ctx).sendBroadcast(txIntent);

                        }
                    });
                }
                else {
                    // When an order id exists, the link label becomes "Order details" and opens
                    // the order view instead of the how-to-use page.
                    if (mData.get(position).getO()!=null){
                        SpannableString string = new SpannableString("Order details");
                        string.setSpan(new UnderlineSpan(), 0, string.length(), 0);
                        holder.know_main.setText(string);
                        holder.know_main.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(ctx, WebActivity.class);
                                intent.putExtra("redirect_url","https://www.fitapp.example/shopify/orderview");
                                // The extra holds a ready-made query fragment. For example, order
                                // 123 is sent as "orderid=123".
                                intent.putExtra("orderid", "orderid" + "=" + mData.get(position).getO());
                                ctx.startActivity(intent);
                            }
                        });
                    }else{
                        SpannableString string = new SpannableString("How to use");
                        string.setSpan(new UnderlineSpan(), 0, string.length(), 0);
                        holder.know_main.setText(string);
                        holder.know_main.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cust_func.showTnc(ctx,htulink,"1");
                            }
                        });
                    }

                    // Rows with an unrecognised getLt() value keep the link but have no use
                    // button.
                    holder.use_voucher.setVisibility(View.GONE);

                }
            }else {
                // A null getLt() gets the same link choice as an unrecognised value and also hides
                // the use button.
                if (mData.get(position).getO()!=null){
                    SpannableString string = new SpannableString("Order details");
                    string.setSpan(new UnderlineSpan(), 0, string.length(), 0);
                    holder.know_main.setText(string);
                    holder.know_main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ctx, WebActivity.class);
                            intent.putExtra("redirect_url","https://www.fitapp.example/shopify/orderview");
                            intent.putExtra("orderid", "orderid" + "=" + mData.get(position).getO());
                            ctx.startActivity(intent);
                        }
                    });
                }else{
                    SpannableString string = new SpannableString("How to use");
                    string.setSpan(new UnderlineSpan(), 0, string.length(), 0);
                    holder.know_main.setText(string);
                    holder.know_main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cust_func.showTnc(ctx,htulink,"1");
                        }
                    });
                }

                holder.use_voucher.setVisibility(View.GONE);
            }



        } else {
            // Points rows show only the info section. The reward, voucher and button sections are
            // hidden so a recycled reward row leaves nothing behind.
            holder.points_info_lay.setVisibility(View.VISIBLE);
            holder.points_reason_lay.setVisibility(View.GONE);
            holder.points_voucher_lay.setVisibility(View.GONE);
            holder.butlay.setVisibility(View.GONE);

            // Same label table as reward rows, with one extra code, "slm". Again getD() must be
            // non-null.
            switch (mData.get(position).getD()) {
                case "h":
                    holder.desc.setText("Health quiz");
                    break;
                case "cp":
                    holder.desc.setText("Challenge Points");
                    break;
                case "scg":
                    holder.desc.setText("State challenge game");
                    break;
                case "slm":
                    holder.desc.setText("Fittest City Challenge");
                    break;
                case "sw":
                    holder.desc.setText("Spin and win");
                    break;
                case "ds":
                    holder.desc.setText("Daily steps");
                    break;
                case "c":
                    holder.desc.setText("Cycling activity");
                    break;
                case "w":
                    holder.desc.setText("Walking activity");
                    break;
                case "r":
                    holder.desc.setText("Running activity");
                    break;
                case "dr":
                    holder.desc.setText("Daily rewards");
                    break;
                case "pw":
                    holder.desc.setText("Predict and win");
                    break;
                case "uc":
                    holder.desc.setText("Deal unlocked");
                    break;
                default:
                    if (mData.get(position).getD().contains("|")) {
                        String key = mData.get(position).getD().split("\\|")[0];
                        String msg = mData.get(position).getD().split("\\|")[1];
                        if (key.equals("rf"))
                            holder.desc.setText(msg + " signed up");
                        else if (key.equals("ra"))
                            holder.desc.setText("First activity done by " + msg);
                    } else
                        holder.desc.setText(mData.get(position).getD());
                    break;
            }
            // An empty string or a lone "-" counts as 0. Any other value must parse as a long, or
            // Long.parseLong throws NumberFormatException.
            long points = 0;
            if (!mData.get(position).getG().equals("") && !mData.get(position).getG().equals("-"))
                points = Long.parseLong(mData.get(position).getG());

            // Zero counts as a gain, so "" shows "+0" in the success colour. A value such as "-50"
            // shows "-50" in the fail colour, since its own sign is kept.
            if (points >= 0) {
                holder.points.setText("+" + points);
                holder.points.setTextColor(ctx.getResources().getColor(R.color.quiz_success_end));

            } else {
                holder.points.setText(String.valueOf(points));
                holder.points.setTextColor(ctx.getResources().getColor(R.color.quiz_fail_start));
            }

            // timestamps shorter than 13 digits are in seconds, otherwise in milliseconds
            long timestamp = mData.get(position).getT().length() < 13 ? 1000 : 1;
            // For example, a 10-digit value is multiplied by 1000 before building the Date, while
            // a 13-digit value is used as is.
            holder.date.setText(sdf.format(new Date(Long.parseLong(mData.get(position).getT()) * timestamp)));
        }
    }

    @Override
    public int getItemCount() {
        // Logs the size on every call, and RecyclerView calls this often during layout.
        Log.d("CheckCount", "getItemCount: "+mData.size());
        return mData.size();
    }

    /**
     * Caches the views of both row shapes once per inflated row, so binding only toggles
     * visibility and sets content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView desc, date, points;
        TextView reward_points, reward_points_reason, reward_points_date,know_main, use_voucher;
        ImageView reward_partner_img,spinTag;
        LinearLayout points_info_lay;
        RelativeLayout points_reason_lay,copy;
        RelativeLayout points_voucher_lay;
        LinearLayout butlay;
        TextView voucher;

        /**
         * All lookups rely on these ids existing in gp_spend_item. A missing id gives a null field
         * and a NullPointerException at bind time.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            points_info_lay =  itemView.findViewById(R.id.points_info_lay);
            desc = (TextView) itemView.findViewById(R.id.points_reason);
            date = (TextView) itemView.findViewById(R.id.points_date);
            points = (TextView) itemView.findViewById(R.id.points);

            points_reason_lay =  itemView.findViewById(R.id.points_reason_lay);
            reward_partner_img = (ImageView) itemView.findViewById(R.id.reward_partner_img);
            reward_points_reason = (TextView) itemView.findViewById(R.id.reward_points_reason);
            reward_points_date = (TextView) itemView.findViewById(R.id.reward_points_date);
            reward_points = (TextView) itemView.findViewById(R.id.reward_points);

            points_voucher_lay = itemView.findViewById(R.id.points_voucher_lay);
            voucher = itemView.findViewById(R.id.vc);
            copy = itemView.findViewById(R.id.copycodelay);
            butlay = itemView.findViewById(R.id.butlay);
            know_main = itemView.findViewById(R.id.know_more_main);
            use_voucher= itemView.findViewById(R.id.use_voucher);
            spinTag= itemView.findViewById(R.id.spinTag);

        }
    }
}
