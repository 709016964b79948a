/*
 * Renders a list of reward cards, each either unlockable, time-limited for purchase, sold out or
 * temporarily unavailable. For every row, onBindViewHolder loads the banner image and an animated
 * overlay, paints a gradient from the item's colour pair or a fallback palette, and decides
 * availability from the item's numeric fields and timestamps. Available rows then either count
 * down a purchase window, with a button that opens WebActivity, or offer an unlock button that
 * sends a local broadcast for the host screen to act on. The shared state is the SharedPreferences
 * object, where an unlock time per reward id is read, and cleared once its window and a grace
 * period have passed.
 */
package com.garnobex.fitkit.Lite.GFPoints;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.FirebaseModels.refrewmodel;
import com.garnobex.fitkit.Lite.CustomClasses.WebActivity;
import com.garnobex.fitkit.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class unlockrewadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context ctx;
    ArrayList<refrewmodel> mData;
    /**
     * Written by every bind before it is read in that same bind, so its value only matters inside
     * one onBindViewHolder call and carries nothing between rows.
     */
    boolean showButton;
    /**
     * Supplies the language code, user profile fields, location string and the per-reward unlock
     * times keyed "gp_rew_unlock_time_" plus the reward id.
     */
    SharedPreferences settings;

    /**
     * Keeps the caller's list reference rather than a copy, so changes the caller makes to it are
     * what getItemCount and binding see.
     */
    public unlockrewadapter(Context ctx, ArrayList<refrewmodel> gprewards, SharedPreferences settings) {
        this.ctx = ctx;
        this.mData = gprewards;
        this.settings = settings;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The false flag leaves attaching the row to RecyclerView, which adds it itself.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.gp_unlock_item, parent, false);
        return new MyViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder mainholder, final int position) {
        // A non-recyclable holder is not handed to another position, so the hidden layouts,
        // replaced listeners and running timers set below stay with this row.
        mainholder.setIsRecyclable(false);
        final MyViewHolder holder = (MyViewHolder) mainholder;
        final Custom_functions custom_functions = new Custom_functions();
        // Terms page address built from the reward id, the stored language (default "en") and a
        // token from Custom_functions; it is opened later by the tnc click.
        String linktoload = "https://www.rewards-app.example/tnc/referral-reward?ref=" + mData.get(position).getId() + "&lang=" + settings.getString("lang_code", "en") + "&accesstoken=" + custom_functions.getAccToken();
        String im_url;
        // When a version is present it is appended as a query parameter, giving a new URL, and so
        // a new Glide cache key, whenever the version changes.
        if (mData.get(position).getV() != null && !(mData.get(position).getV().equals(""))) {
            im_url = "https://www.rewards-app.example/uploads/featuredgpreward/" + mData.get(position).getId() + ".png?ver=" + mData.get(position).getV();
        } else {
            im_url = "https://www.rewards-app.example/uploads/featuredgpreward/" + mData.get(position).getId() + ".png";
        }
        Glide.with(ctx)
                .load(im_url)
                .into(holder.banner_image);
        Glide.with(ctx).asGif().load(R.drawable.unlock_gp).into(holder.banner);
        int[] cl_image = new int[]{Color.WHITE, Color.WHITE};
        String[] ccc;
        if (mData.get(position).getCl() != null) {
            ccc = mData.get(position).getCl().split(",");
        } else {
            // Fallback palette of four pairs used when the item has no colour string. Positions
            // 0-3 index it directly, 4-7 subtract 4 and 8-11 subtract 8, so position 9 gets pair
            // 1. From position 12 up the index passes 3, the array access throws, and the catch
            // falls back to pair 2.
            String[] colorlist = new String[]{"173f5f,173f5f", "ed553b,ed553b", "3caea3,3caea3", "262261,262261"};
            try {
                if (position > 7) {
                    ccc = colorlist[position - 8].split(",");
                } else if (position > 3) {
                    ccc = colorlist[position - 4].split(",");
                } else {
                    ccc = colorlist[position].split(",");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ccc = colorlist[2].split(",");
            }
        }
        // Expects each part to be a hex colour without '#'. The item's colour string must
        // therefore hold two comma-separated values, or ccc[1] is out of range.
        cl_image[0] = Color.parseColor("#" + ccc[0]);
        cl_image[1] = Color.parseColor("#" + ccc[1]);
        // Diagonal gradient, top-left to bottom-right, from the two parsed colours; radius zero
        // keeps square corners.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, cl_image);
        gd.setCornerRadius(0f);
        holder.banner_back.setBackground(gd);


        // Availability check on numeric strings, which must parse as integers. A null getUc()
        // value, or getL() above getUc(), means available. If getL() is also at most getAc(), the
        // row is sold out. Otherwise availability depends on time. Example: L=5, Uc=7, Ac=3
        // reaches the time check.
        if (mData.get(position).getUc() != null) {
            if (Integer.parseInt(mData.get(position).getL()) <= Integer.parseInt(mData.get(position).getUc())) {
                if (Integer.parseInt(mData.get(position).getL()) <= Integer.parseInt(mData.get(position).getAc())) {
                    showButton = false;
                    // INVISIBLE rather than GONE keeps the data area's space, so the card keeps
                    // its size while the message shows over it.
                    holder.data_lay.setVisibility(View.INVISIBLE);
                    holder.sold_out.setVisibility(View.VISIBLE);
                    holder.final_expired_txt.setVisibility(View.VISIBLE);
                    holder.final_expired_txt.setText("Sorry, this product is no longer available.");
                    // An empty listener leaves the card tappable but doing nothing.
                    holder.actrew.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });

                } else {
                    // Window length in minutes: 60 unless getT() holds a non-empty value other
                    // than "0".
                    String doyougetit = "60";
                    SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    if (mData.get(position).getT() != null && !(mData.get(position).getT().equals("")) && !(mData.get(position).getT().equals("0"))) {
                        doyougetit = mData.get(position).getT();
                    }
                    Calendar date = Calendar.getInstance();
                    Calendar latest_menu_holder_modified_time = Calendar.getInstance();
                    // If getUt() is null or fails to parse, the second calendar keeps roughly the
                    // current time, created just after date. The comparison below is then not
                    // greater than zero, and the row shows the unavailable message.
                    if (mData.get(position).getUt() != null) {
                        try {
                            latest_menu_holder_modified_time.setTime(format1.parse(mData.get(position).getUt()));
                            latest_menu_holder_modified_time.add(Calendar.MINUTE, Integer.parseInt(doyougetit));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only when now is strictly later than getUt() plus the window does the row
                    // become available again.
                    if (date.compareTo(latest_menu_holder_modified_time) > 0) {
                        showButton = true;
                    } else {
                        showButton = false;
                        holder.data_lay.setVisibility(View.INVISIBLE);
                        holder.final_expired_txt.setVisibility(View.VISIBLE);
                        holder.final_expired_txt.setText("Sorry, " + mData.get(position).getN() + " has already been unlocked by others. Please check again later.");
                        holder.actrew.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                    }
                }
            } else {
                showButton = true;
            }
        } else {
            showButton = true;
        }
        if (showButton) {
            // A non-empty stored time means this reward was unlocked on this device, so the
            // purchase window applies instead of the unlock button.
            if (!settings.getString("gp_rew_unlock_time_" + mData.get(position).getId(), "").equals("")) {
                // rew unlocked
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String doyougetit = "60";
                if (mData.get(position).getT() != null && !(mData.get(position).getT().equals("")) && !(mData.get(position).getT().equals("0"))) {
                    doyougetit = mData.get(position).getT();
                }
                Calendar date = Calendar.getInstance();
                Calendar latest_menu_holder_modified_time = Calendar.getInstance();
                try {
                    latest_menu_holder_modified_time.setTime(format1.parse(settings.getString("gp_rew_unlock_time_" + mData.get(position).getId(), "")));
                    latest_menu_holder_modified_time.add(Calendar.MINUTE, Integer.parseInt(doyougetit));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Milliseconds left in the window: stored unlock time plus T minutes minus now.
                // With T=60 and an unlock 20 minutes ago this is 2,400,000.
                final long remainingTime = latest_menu_holder_modified_time.getTimeInMillis() - date.getTime().getTime();
                // Shows the countdown only when the time left lies between zero and the full
                // window. A stored time far in the future falls outside and goes to the else
                // branch.
                if (remainingTime >= 0 && remainingTime <= (Long.parseLong(doyougetit) * 60) * 1000) {
                    holder.expires_in_card.setVisibility(View.VISIBLE);
                    // Ticks once a second for the time left. The text shows whole hours, minutes
                    // mod 60 and seconds mod 60, so 3,723,000 ms reads "valid for 01:02:03".
                    new CountDownTimer(remainingTime, 1000) { // adjust the milli seconds here
                        @Override
                        public void onTick(long l) {
                            String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(l), TimeUnit.MILLISECONDS.toMinutes(l) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(l) % TimeUnit.MINUTES.toSeconds(1));
                            holder.expires_in_txt.setText("valid for " + hms);
                        }

                        // When the window runs out, the row switches to the expired state in
                        // place, without a rebind.
                        public void onFinish() {
                            holder.data_lay.setVisibility(View.INVISIBLE);
                            holder.final_expired_txt.setVisibility(View.VISIBLE);
                            holder.actrew.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                        }
                    }.start();
                    // Purchase press: passes the reward id, company id, type "1", an empty
                    // voucher, the stored unlock time and the user's contact details to
                    // WebActivity, which loads the redirect page.
                    holder.actrew.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            holder.actrew.setEnabled(false);
                            Intent intent = new Intent(ctx, WebActivity.class);
                            intent.putExtra("redirect_url", "https://www.rewards-app.example/lite/redirect");
                            intent.putExtra("rewardid", mData.get(position).getId());
                            intent.putExtra("cid", settings.getString("corpid", ""));
                            intent.putExtra("type", "1");
                            intent.putExtra("voucher", "");
                            intent.putExtra("ts", settings.getString("gp_rew_unlock_time_" + mData.get(position).getId(), ""));
                            intent.putExtra("cc", settings.getString("countrycode", ""));
                            intent.putExtra("phone", settings.getString("mobile_lite", ""));
                            intent.putExtra("first_name", settings.getString("firstname", ""));
                            intent.putExtra("last_name", settings.getString("endname", ""));
                            intent.putExtra("email", settings.getString("email_lite", ""));
                            // The location string is comma-separated, and fields 0, 1, 2 and 4
                            // become address2, city, state and zip. It must have at least five
                            // fields, or get(4) throws.
                            if (!settings.getString("loi", "").equals("")) {
                                ArrayList<String> userLocation = new ArrayList<String>();
                                List<String> userLocation_to_store = Arrays.asList(settings.getString("loi", "").split(","));
                                intent.putExtra("city", userLocation_to_store.get(1));
                                intent.putExtra("state", userLocation_to_store.get(2));
                                intent.putExtra("zip", userLocation_to_store.get(4));
                                intent.putExtra("address2", userLocation_to_store.get(0));
                            } else {
                                intent.putExtra("city", "");
                                intent.putExtra("state", "");
                                intent.putExtra("zip", "");
                                intent.putExtra("address2", "");
                            }
                            if (!settings.getString("ai", "").equals("")) {
                                intent.putExtra("address1", settings.getString("ai", ""));
                            } else {
                                intent.putExtra("address1", "");
                            }
                            // The button is re-enabled before the activity starts, so it is
                            // disabled only while this handler runs. The cast below needs ctx to
                            // be an Activity.
                            holder.actrew.setEnabled(true);
                            ctx.startActivity(intent);
                            ((Activity) ctx).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        }
                    });
                    holder.points_logo.setVisibility(View.GONE);
                    holder.redeem_for.setText("Buy now");
                    // Selling price followed by the struck-through value. The strike starts after
                    // the "₹ " prefix, the price and two spaces. With getSp()="199" that is index
                    // 7, so exactly "₹ 499" is struck.
                    SpannableString spannableString = new SpannableString("₹ " + mData.get(position).getSp() + "  ₹ " + mData.get(position).getVal());
                    int a_lenght = mData.get(position).getSp().length();
                    spannableString.setSpan(new StrikethroughSpan(), a_lenght + 4, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.points.setText(spannableString);
                } else {
                    // Outside the window. The stored time is cleared only when remainingTime is at
                    // or below -(T+60) minutes, that is at least 2T+60 minutes after unlocking;
                    // with T=60 that is 180 minutes. The clearing happens during binding, not on a
                    // press.
                    if (remainingTime <= -(((Long.parseLong(doyougetit)) + 60) * 60 * 1000)) { // give a grace of 1 hour
                        // initiate delete for item unlocked event
                        SharedPreferences.Editor localEditor = settings.edit();
                        // An empty string rather than removing the key; the checks above treat
                        // empty as never unlocked.
                        localEditor.putString("gp_rew_unlock_time_" + mData.get(position).getId(), "");
                        localEditor.apply();
                        holder.redeem_for.setText("Unlock for");
                        holder.points.setText(mData.get(position).getG());
                        holder.actrew.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                holder.actrew.setEnabled(false);
                                if (!settings.getString("loi", "").equals("")) {
                                    // With a stored location, asks a LocalBroadcastManager
                                    // receiver to spend points for this position. Without one, a
                                    // warning broadcast is sent instead. Both carry the position
                                    // captured at bind time.
                                    Intent intent = new Intent("spend_gp");
                                    intent.putExtra("spend", 1);
                                    intent.putExtra("pos", position);
                                    LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                                    holder.actrew.setEnabled(true);
                                } else {
                                    Intent i = new Intent("unlock_gp_warning");
                                    i.putExtra("unlock", 1);
                                    i.putExtra("pos", position);
                                    LocalBroadcastManager.getInstance(ctx).sendBroadcast(i);
                                    holder.actrew.setEnabled(true);
                                }
                            }
                        });
                    } else {
                        // Between expiry and the end of the grace period, or with a stored time
                        // too far ahead, the row stays expired and presses do nothing.
                        holder.data_lay.setVisibility(View.INVISIBLE);
                        holder.final_expired_txt.setVisibility(View.VISIBLE);
                        holder.actrew.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                    }
                }
            } else {
                holder.redeem_for.setText("Unlock for");
                holder.points.setText(mData.get(position).getG());
                holder.actrew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Re-reads preferences on each press, so once an unlock time is stored for
                        // this id, presses are ignored even if the row has not been rebound.
                        if (settings.getString("gp_rew_unlock_time_" + mData.get(position).getId(), "").equals("")) {
                            holder.actrew.setEnabled(false);
                            if (!settings.getString("loi", "").equals("")) {
                                Intent intent = new Intent("spend_gp");
                                intent.putExtra("spend", 1);
                                intent.putExtra("pos", position);
                                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                                holder.actrew.setEnabled(true);
                            } else {
                                Intent i = new Intent("unlock_gp_warning");
                                i.putExtra("unlock", 1);
                                i.putExtra("pos", position);
                                LocalBroadcastManager.getInstance(ctx).sendBroadcast(i);
                                holder.actrew.setEnabled(true);
                            }
                        }
                    }
                });
            }
        }
        holder.title.setText(mData.get(position).getN());
        holder.desc.setText(mData.get(position).getD());
        holder.tnc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                custom_functions.showTnc(ctx, linktoload, "0");
            }
        });
        // The value from isUserAge is split as if in minutes: 1500 gives lan 1 (days), must_have
        // 25 (hours) and must_have_1 0 (minutes).
        long age = custom_functions.isUserAge(mData.get(position).getUg(), mData.get(position).getEd(), settings, true);
        int lan = (int) (age / 1440);
        int must_have = (int) (age / 60);
        int must_have_1 = (int) (age % 60);
        // Labels are shown only up to 99 days; beyond that the date view is hidden. Java division
        // truncates toward zero, so -100 gives lan 0, must_have -1 and the "-1 hours" text.
        if (lan <= 99) {
            if (lan == 0) {
                String age_string;
                // Under one hour the minutes are shown: 45 gives "Expiring in 45 mins", while 200
                // gives must_have 3 and "Expiring in 3 hours".
                if (must_have < 1) {
                    if (must_have == -1) {
                        age_string = "Expiring in " + must_have + " hours";
                    } else {
                        age_string = "Expiring in " + must_have_1 + " mins";
                    }
                } else {
                    age_string = "Expiring in " + must_have + " hours";
                }
                SpannableString spannableString = new SpannableString(age_string);
                // The clickable span only recolours its characters in the brand colour without
                // underline; its click does nothing.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(ctx.getResources().getColor(R.color.brand_Primary));
                    }

                    @Override
                    public void onClick(View textView) {
                    }
                };
                // "Expiring in " is 12 characters, so indices 12-14 cover the first two characters
                // after it: "45" for minutes, or "3 " for a one-digit count.
                spannableString.setSpan(clickableSpan, 12, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.date.setText(spannableString);
                // LinkMovementMethod lets the TextView pass touches to ClickableSpan; without it
                // the span is never clicked.
                holder.date.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (lan == 1) {
                String age_string = "Expiring tomorrow ";
                SpannableString spannableString = new SpannableString(age_string);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(ctx.getResources().getColor(R.color.brand_Primary));
                    }

                    @Override
                    public void onClick(View textView) {

                    }
                };
                // Indices 9-17 cover exactly "tomorrow", after the nine characters of "Expiring ".
                spannableString.setSpan(clickableSpan, 9, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.date.setText(spannableString);
                holder.date.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (lan > 1) {
                String age_string = "Expiring in " + lan + " days";
                SpannableString spannableString = new SpannableString(age_string);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(ctx.getResources().getColor(R.color.brand_Primary));
                    }

                    @Override
                    public void onClick(View textView) {

                    }
                };
                // Day counts here run from 2 to 99, so the number has at most two digits. A
                // one-digit count also highlights the following space.
                spannableString.setSpan(clickableSpan, 12, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.date.setText(spannableString);
                holder.date.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            holder.date.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the shared list directly, so the owner must notify the adapter after
        // changing it.
        return mData.size();
    }

    /**
     * Looks up every child view once per inflated row so binding does not search the tree again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView banner;
        ImageView banner_image;
        ImageView sold_out;
        TextView desc, date, points, tnc, redeem_for, final_expired_txt, expires_in_txt;
        MaterialCardView actrew, expires_in_card;
        ImageView banner_back, points_logo;
        LinearLayout points_label_info;
        ConstraintLayout data_lay;

        public MyViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.title);
            this.banner = view.findViewById(R.id.reward_banner);
            this.banner_image = view.findViewById(R.id.banner_image);
            this.sold_out = view.findViewById(R.id.sold_out);
            this.banner_back = view.findViewById(R.id.banner_back);
            this.points_logo = view.findViewById(R.id.points_logo);
            this.data_lay = view.findViewById(R.id.data_lay);
            this.desc = view.findViewById(R.id.detail);
            this.date = view.findViewById(R.id.valid_till);
            this.points = view.findViewById(R.id.points);
            this.tnc = view.findViewById(R.id.tncrew);
            this.actrew = view.findViewById(R.id.redeem_now);
            this.redeem_for = view.findViewById(R.id.redeem_for);
            this.final_expired_txt = view.findViewById(R.id.final_expired_txt);
            this.points_label_info = view.findViewById(R.id.points_label_info);
            this.expires_in_card = view.findViewById(R.id.expires_in_card);
            this.expires_in_txt = view.findViewById(R.id.expires_in_txt);
        }
    }
}
