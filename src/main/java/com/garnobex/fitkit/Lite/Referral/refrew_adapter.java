/*
 * Renders reward cards from a list of refrewmodel, and each card holds two panels. A reward with a
 * non-null status uses the "my reward" panel (claimed voucher or expired notice); one without a
 * status uses the offer panel (points, description, validity). The cl string, when present, sets a
 * two-color gradient background and a light or dark text scheme. Binding a claimed reward also
 * checks its claim expiry date. If that date has passed, the reward is marked expired in Firebase
 * under lite/<countrycode>/RefRewTrans and its id is removed from the claimed list, both in the
 * database and in SharedPreferences. Taps on the claim and how-to-use views only send a local
 * "refclaim-api" broadcast carrying the adapter position.
 */
package com.garnobex.fitkit.Lite.Referral;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.garnobex.fitkit.CustomFunctions.ClaimStatuses;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.FirebaseModels.refrewmodel;
import com.garnobex.fitkit.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class refrew_adapter extends RecyclerView.Adapter<refrew_adapter.ViewHolder> {

    private ArrayList<refrewmodel> mData;
    private LayoutInflater mInflater;
    /**
     * Assigned in updaterwtrans and reused by updateActivecount from inside its success callback,
     * so that write depends on updaterwtrans having run first.
     */
    DatabaseReference mPostReference;
    private final Context context;
    private SharedPreferences settings;


    // data is passed into the constructor
    public refrew_adapter(Context context, ArrayList<refrewmodel> data, SharedPreferences setting) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.settings = setting;
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.refrew_card, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        Custom_functions custom_functions = new Custom_functions();
        ClaimStatuses claimStatuses = new ClaimStatuses();
        // Built on each bind from the reward id, the stored language code (default "en") and the
        // token from Custom_functions; both terms listeners open this same address.
        final String linktoload = "https://www.rewards-portal.example/tnc/referral-reward?ref=" + mData.get(position).getId() + "&lang=" + settings.getString("lang_code", "en") + "&accesstoken=" + custom_functions.getAccToken();
        // Holders are never recycled, so every bind starts from a freshly inflated card; this is
        // why visibility changes such as the GONE calls in the expired branch are never reset.
        holder.setIsRecyclable(false);

        // A non-null status means the reward belongs to the user; null means it is still an offer
        // that can be claimed.
        if (mData.get(position).getS() != null) {
            holder.newrew.setVisibility(View.GONE);
            holder.myrew.setVisibility(View.VISIBLE);

            if (mData.get(position).getCl() != null) {

                // cl holds "startColor,endColor,lightTextFlag"
                final int[] color = {-1};
                // Only sec_color[0] and sec_color[1] are used, as the two gradient stops; color[0]
                // is the text color chosen below.
                final int[] sec_color = {-1, -1};
                String[] parts = mData.get(position).getCl().split(",");
                // The third part chooses the scheme: "1" gives white text with white buttons and
                // black button text; anything else gives the reverse. cl must have at least three
                // comma-separated parts, or this index throws.
                if (parts[2].equals("1")) {
                    color[0] = Color.parseColor("#ffffff");

                    GradientDrawable sd = (GradientDrawable) holder.myrewtnc.getBackground().mutate();
                    sd.setColor(Color.parseColor("#ffffff"));

                    sd = (GradientDrawable) holder.htu.getBackground().mutate();
                    sd.setColor(Color.parseColor("#ffffff"));

                    holder.myrewtnc.setTextColor(Color.parseColor("#000000"));
                    holder.htu.setTextColor(Color.parseColor("#000000"));

                    sd = (GradientDrawable) holder.stts.getBackground().mutate();
                    sd.setStroke(3, Color.parseColor("#ffffff"));

                    sd = (GradientDrawable) holder.voucher_block.getBackground().mutate();
                    sd.setColor(Color.parseColor("#45ffffff"));
                    // Dashed border, 3 px wide with 15 px dashes and 15 px gaps, over a
                    // translucent fill.
                    sd.setStroke(3, Color.parseColor("#ffffff"), 15, 15);
                    holder.copy.setImageDrawable(context.getResources().getDrawable(R.drawable.copy_vcode));

                } else {
                    color[0] = Color.parseColor("#000000");

                    GradientDrawable sd = (GradientDrawable) holder.myrewtnc.getBackground().mutate();
                    sd.setColor(Color.parseColor("#000000"));
                    sd = (GradientDrawable) holder.htu.getBackground().mutate();
                    sd.setColor(Color.parseColor("#000000"));

                    holder.myrewtnc.setTextColor(Color.parseColor("#ffffff"));
                    holder.htu.setTextColor(Color.parseColor("#ffffff"));

                    sd = (GradientDrawable) holder.stts.getBackground().mutate();
                    sd.setStroke(3, Color.parseColor("#000000"));

                    sd = (GradientDrawable) holder.voucher_block.getBackground().mutate();
                    sd.setColor(Color.parseColor("#10000000"));
                    sd.setStroke(3, Color.parseColor("#000000"), 15, 15);
                    holder.copy.setImageDrawable(context.getResources().getDrawable(R.drawable.copy_black));

                }

                // The first two parts are hex colors without the leading '#'. For example "1A2B3C"
                // becomes "#1A2B3C". Color.parseColor throws IllegalArgumentException on any value
                // it cannot parse.
                sec_color[0] = Color.parseColor("#" + parts[0]);

                sec_color[1] = Color.parseColor("#" + parts[1]);
                // Diagonal gradient from the top-left color to the bottom-right color, with square
                // corners so it fills the panel edge to edge.
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.TL_BR, new int[]{sec_color[0], sec_color[1]});
                gd.setCornerRadius(0f);
                holder.myrew.setBackground(gd);
                holder.stts.setTextColor(color[0]);
                holder.sttstxt.setTextColor(color[0]);
                holder.reqsess.setTextColor(color[0]);
                holder.title.setTextColor(color[0]);
                holder.vouchercode.setTextColor(color[0]);
                holder.vclabel.setTextColor(color[0]);
                holder.expiry.setTextColor(color[0]);
            }

            holder.title.setText(mData.get(position).getN());

            // Loads the reward's partner image named by getRp() into the "my reward" panel.
            custom_functions.imagedownloadlite(holder.myofferimage, mData.get(position).getRp(), "1",
                    "rp", context);

            // Only the claimed and expired statuses are handled; any other status keeps the
            // layout's default texts.
            if (mData.get(position).getS().equals(claimStatuses.getClaimed())) {


                holder.stts.setText(context.getResources().getString(R.string.redeemed));
                holder.sttstxt.setText(context.getResources().getString(R.string.earn_rew));

                // Singular only for exactly "1": "1" gives "1 Refer point", "5" gives "5 Refer
                // points".
                if (mData.get(position).getG().equals("1")) {
                    holder.reqsess.setText(mData.get(position).getG() + " Refer point");
                } else {
                    holder.reqsess.setText(mData.get(position).getG() + " Refer points");
                }

                holder.vouchercode.setText(mData.get(position).getVc());

                holder.copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the voucher code of the entry at the bind-time position, not the
                        // code currently shown on screen.
                        ClipData clip = ClipData.newPlainText("ref_copied_text", mData.get(position).getVc());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(context, "Copied to Clipboard", Toast.LENGTH_SHORT).show();
                    }
                });


                // getCe() is shown as is here and is also the value checkforexpiry compares
                // against today.
                holder.expiry.setText("Expires on " + mData.get(position).getCe());

                holder.myrewtnc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        custom_functions.showTnc(context, linktoload, "0");
                    }
                });

                // Runs on every bind of a claimed row, so a reward whose date has passed triggers
                // a database write each time its card is bound while its local status is still
                // claimed.
                checkforexpiry(position);
            } else if (mData.get(position).getS().equals(claimStatuses.getExpired())) {
                holder.stts.setText(context.getResources().getString(R.string.rew_exp));
                holder.sttstxt.setText(context.getResources().getString(R.string.miss_redeem));
                holder.reqsess.setVisibility(View.GONE);

                holder.vouchercode.setText("Voucher code expired");
                holder.expiry.setVisibility(View.GONE);
                holder.myrewtnc.setVisibility(View.GONE);
                holder.htu.setVisibility(View.GONE);
            }

        } else {

            holder.newrew.setVisibility(View.VISIBLE);
            holder.myrew.setVisibility(View.GONE);

            // Offer panel: title, point cost, description and validity date all come straight from
            // the model.
            holder.header.setText(mData.get(position).getN());

            if (mData.get(position).getG().equals("1")) {
                holder.pts.setText(mData.get(position).getG() + " Refer point");
            } else {
                holder.pts.setText(mData.get(position).getG() + " Refer points");
            }
            holder.des.setText(mData.get(position).getD());
            holder.todate.setText("Valid Till " + mData.get(position).getEd());

            // Same light/dark scheme as the "my reward" panel, applied to the claim, terms and
            // points views, with a translucent fill behind the points.
            if (mData.get(position).getCl() != null) {

                final int[] color = {-1};
                final int[] sec_color = {-1, -1};
                String[] parts = mData.get(position).getCl().split(",");
                if (parts[2].equals("1")) {
                    color[0] = Color.parseColor("#ffffff");

                    GradientDrawable sd = (GradientDrawable) holder.claim.getBackground().mutate();
                    sd.setColor(Color.parseColor("#ffffff"));
                    sd = (GradientDrawable) holder.tnc.getBackground().mutate();
                    sd.setColor(Color.parseColor("#ffffff"));
                    sd = (GradientDrawable) holder.pts.getBackground().mutate();
                    sd.setColor(Color.parseColor("#45ffffff"));

                    holder.claim.setTextColor(Color.parseColor("#000000"));
                    holder.tnc.setTextColor(Color.parseColor("#000000"));
                } else {
                    color[0] = Color.parseColor("#000000");

                    GradientDrawable sd = (GradientDrawable) holder.claim.getBackground().mutate();
                    sd.setColor(Color.parseColor("#000000"));
                    sd = (GradientDrawable) holder.tnc.getBackground().mutate();
                    sd.setColor(Color.parseColor("#000000"));
                    sd = (GradientDrawable) holder.pts.getBackground().mutate();
                    sd.setColor(Color.parseColor("#10000000"));

                    holder.claim.setTextColor(Color.parseColor("#ffffff"));
                    holder.tnc.setTextColor(Color.parseColor("#ffffff"));
                }
                holder.pts.setTextColor(color[0]);

                sec_color[0] = Color.parseColor("#" + parts[0]);

                sec_color[1] = Color.parseColor("#" + parts[1]);
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.TL_BR, new int[]{sec_color[0], sec_color[1]});
                gd.setCornerRadius(0f);
                holder.newrew.setBackground(gd);
                holder.header.setTextColor(color[0]);
                holder.des.setTextColor(color[0]);
                holder.todate.setTextColor(color[0]);
            }

            holder.tnc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    custom_functions.showTnc(context, linktoload, "0");
                }
            });

            // Two images are loaded: the reward picture from getRp() and the reward-type icon from
            // getRt(), each under its own key ("rp", "rt").
            custom_functions.imagedownloadlite(holder.offerimage, mData.get(position).getRp(), "1",
                    "rp", context);
            custom_functions.imagedownloadlite(holder.offertype, mData.get(position).getRt(), "1",
                    "rt", context);
        }
    }

    // marks the reward as expired once its claim expiry date has passed
    private void checkforexpiry(int catpos) {
        String rewardid = mData.get(catpos).getId();
        // Replaces the settings field with the app's private preferences file named by
        // R.string.PREFS_NAME before it is passed on.
        settings = context.getSharedPreferences(
                context.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);


        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
        // A plain string comparison works because zero-padded year-month-day text sorts in date
        // order. A claim expiry equal to today is not before today, so the reward stays claimed
        // through its last day. Today's date uses the device's default time zone.
        if (mData.get(catpos).getCe().compareTo(sfd.format(new Date())) < 0) {
            updaterwtrans(settings, rewardid);
        }
    }

    private void updaterwtrans(final SharedPreferences settings, final String rewardid) {
        ClaimStatuses claimStatuses = new ClaimStatuses();
        // Missing preferences default to empty strings, which would turn the database paths into
        // empty segments.
        final String liteid = settings.getString("lite_id", "");
        final SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
        final String countrycode = settings.getString("countrycode", "");
        mPostReference = FirebaseDatabase.getInstance().getReference().child("lite").child(countrycode);

        // Both paths go in one updateChildren call, so status and timestamp are written together
        // or not at all.
        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("/RefRewTrans/" + liteid + "/" + rewardid + "/s", claimStatuses.getExpired());
        childUpdates.put("/RefRewTrans/" + liteid + "/" + rewardid + "/ts", sfd.format(new Date()));

        // The claimed list is only updated after the status write succeeds; no listener is
        // attached for failure, so a failed write leaves both lists as they were.
        mPostReference.updateChildren(childUpdates).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                updateActivecount(settings, liteid, rewardid);
            }
        });

    }

    // removes the reward from the stored comma-separated list of claimed rewards
    private void updateActivecount(final SharedPreferences settings, final String liteid, String rewardid) {

        // Example: stored "a,b,c" with rewardid "b" becomes the list [a, c] and is rebuilt as
        // "a,c". An empty stored value splits to [""] and is rebuilt as "". An id not in the list
        // leaves the text unchanged.
        String claimed = "";
        String alreadyclaimed = settings.getString("claimed_ref_rewards", "");
        String[] parts = alreadyclaimed.split(",");
        // Copied into a LinkedList because the list from Arrays.asList has a fixed size and remove
        // would throw UnsupportedOperationException.
        List<String> remainingactrew = new LinkedList<String>(Arrays.asList(parts));
        // remove(Object) deletes only the first matching entry.
        remainingactrew.remove(rewardid);

        for (String claim : remainingactrew) {
            // The comma is left off only for the entry whose first index equals the last position,
            // so the result has no trailing comma.
            if (remainingactrew.indexOf(claim) != remainingactrew.size() - 1) {
                claimed = claimed + claim + ",";
            } else {
                claimed = claimed + claim;
            }
        }
        // The database copy of the claimed list is written first, then the same string is stored
        // locally; apply() saves it in the background.
        mPostReference.child("RefRewTrans").child(liteid).child("cl").setValue(claimed);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("claimed_ref_rewards", claimed);
        editor.apply();

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * These views belong to the offer panel.
         */
        TextView header, todate, tnc, des, pts, claim;
        ImageView offerimage, offertype;

        LinearLayout newrew;

        /**
         * These views belong to the "my reward" panel.
         */
        ConstraintLayout myrew;
        RelativeLayout status, voucher_block;
        TextView stts, sttstxt, reqsess, title;
        ImageView myofferimage;
        TextView vouchercode, vclabel, expiry, myrewtnc, htu;
        ImageView copy;

        ViewHolder(View itemView) {
            super(itemView);

            newrew = itemView.findViewById(R.id.st);

            header = itemView.findViewById(R.id.title);
            todate = itemView.findViewById(R.id.valid_till);
            tnc = itemView.findViewById(R.id.tncrew);
            des = itemView.findViewById(R.id.detail);
            pts = itemView.findViewById(R.id.rewardtype);
            offerimage = itemView.findViewById(R.id.logo);
            offertype = itemView.findViewById(R.id.rewimg);
            claim = itemView.findViewById(R.id.actrew);
            // The claim button and, below, the how-to-use view both route to this holder's
            // onClick.
            claim.setOnClickListener(this);


            myrew = itemView.findViewById(R.id.constlay);
            status = itemView.findViewById(R.id.fs);
            stts = itemView.findViewById(R.id.stts);
            sttstxt = itemView.findViewById(R.id.sttstxt);
            reqsess = itemView.findViewById(R.id.reqsess);
            myofferimage = itemView.findViewById(R.id.partnerimage);
            title = itemView.findViewById(R.id.rewardtitle);
            voucher_block = itemView.findViewById(R.id.voucher_block);
            vclabel = itemView.findViewById(R.id.vclabel);
            vouchercode = itemView.findViewById(R.id.vc);
            copy = itemView.findViewById(R.id.copycode);
            expiry = itemView.findViewById(R.id.exp_on);
            myrewtnc = itemView.findViewById(R.id.tnc);
            htu = itemView.findViewById(R.id.claim);
            htu.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Can be RecyclerView.NO_POSITION (-1) when the holder is no longer bound to an item;
            // the receiver gets this value unchecked.
            int pos = getAdapterPosition();
            // The tap is not handled here: a local broadcast carries the row index, and a receiver
            // resolves it against the same list.
            Intent intent = new Intent("refclaim-api");
            intent.putExtra("item", pos);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }


}
