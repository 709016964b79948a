/*
 * Shows a list of prediction questions as RecyclerView cards and turns taps on them into local
 * broadcasts. Each bind rewrites relative day words in the question into the end date, shows up to
 * four options with vote percentages that add to 100, runs a countdown in the final day, and shows
 * the stake. Tapping an option fills in potential winnings and sends an option_click broadcast.
 * The submit button sends the chosen letter and amounts as a bid_submit broadcast, and the share
 * area builds a Firebase short dynamic link before opening a text share chooser. The percentages
 * use the adapter-wide field bid_per as a running remainder, so the four calls for one row must
 * run in order.
 */
package com.garnobex.fitkit.Lite.FunZone.PredictAndWin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the caller's list rather than a copy, and one Context that it uses to inflate rows, read
 * preferences, send broadcasts and start share activities.
 */
public class PAWQuizCardAdapter extends RecyclerView.Adapter<PAWQuizCardAdapter.ViewHolder> {
    private List<PAWmodel> mData = new ArrayList<>();;
    private LayoutInflater mInflater;
    Context ctx;
    String whichOption = "";
    /**
     * Running remainder of 100 percent that calculatePercentage uses up. It is a single field
     * shared by every row, so onBindViewHolder resets it to 100 just before the four percentage
     * calls for a row.
     */
    long bid_per;
    Custom_functions custom_functions = new Custom_functions();
    SharedPreferences settings;
    SharedPreferences.Editor editor;


    // data is passed into the constructor
    public PAWQuizCardAdapter(Context context, List<PAWmodel> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        ctx = context;
        // Mode 0 is the private mode, and the file name comes from a string resource.
        settings = context.getSharedPreferences(context.getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();
    }


    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so that the layout parameters in the XML apply.
        View view = mInflater.inflate(R.layout.pawquizitem, parent, false);
        return new ViewHolder(view);
    }


    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows marked this way are not reused for other positions, so the countdown and the
        // listeners set below stay tied to this row's views.
        holder.setIsRecyclable(false);
        // The anonymous listeners and the timer can only capture effectively final locals, so
        // one-element arrays let them change these values. isClickable turns false when the
        // countdown ends. selectedOption holds a, b, c or d after a tap, and stays empty if no
        // option was tapped.
        final boolean[] isClickable = {true};
        final String[] selectedOption = {""};

        PAWmodel paWmodel = mData.get(position);
        // position % 5 cycles through the five colours; for example, position 7 uses index 2.
        String colors[] = new String[]{"CF73FF", "FF75A6", "37C6FF", "7743DB", "50577A"};
        Drawable chatbg = holder.constraint2.getBackground();
        // SRC_ATOP tints only the drawable's painted pixels, so the card keeps its shape and takes
        // on the row colour.
        chatbg.setColorFilter(Color.parseColor("#" + colors[position % 5]), PorterDuff.Mode.SRC_ATOP);


        holder.prog1.setBackgroundColor(Color.parseColor("#" + colors[position % 5]));
        holder.prog2.setBackgroundColor(Color.parseColor("#" + colors[position % 5]));
        holder.prog3.setBackgroundColor(Color.parseColor("#" + colors[position % 5]));
        holder.prog4.setBackgroundColor(Color.parseColor("#" + colors[position % 5]));

        // Counts go into arr in the map's iteration order, and per1 to per4 later pair with arr[0]
        // to arr[3] in that same order. Each value is cast to long, so the map must hold Long
        // objects, and a fifth entry would overrun arr.
        long sum = 0;
        long arr[] = new long[4];
        int ind = 0;
        for (Map.Entry<String, Object> entry : paWmodel.getAa().entrySet()) {
            sum += (long) entry.getValue();
            arr[ind] = (long) entry.getValue();
            ind++;
        }

        // If the question contains "next?" or "tomorrow?", that word becomes "on <date> ?". The
        // date is the part of getEd() before the first space, converted from yyyy-MM-dd to dd MMM
        // yyyy. If that part fails to parse, date stays null and the question view is set to empty
        // text.
        SimpleDateFormat ds = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        String date = null;
        try {
            if (paWmodel.getQ().contains("next?")) {
                date = df.format(ds.parse(paWmodel.getEd().split(" ")[0]));
                date = paWmodel.getQ().replace("next?", "on " + date + " ?");
            } else if (paWmodel.getQ().contains("tomorrow?")) {
                date = df.format(ds.parse(paWmodel.getEd().split(" ")[0]));
                date = paWmodel.getQ().replace("tomorrow?", "on " + date + " ?");
            } else date = paWmodel.getQ();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.question.setText(date);
        holder.opt1.setText(paWmodel.getA());
        holder.opt2.setText(paWmodel.getB());
        holder.opt3.setText(paWmodel.getC());
        holder.opt4.setText(paWmodel.getD());
        // Each call below takes its rounded share, and the option whose later counts are all zero
        // takes whatever is left, so rounding never pushes the total past 100. For example, counts
        // 1, 1, 1, 0 (sum 3) show 33%, 33%, then 34% as the remainder, then 0%. When every count
        // is zero, the first option shows 100% and the rest show 0%.
        bid_per = 100;
        holder.per1.setText(calculatePercentage(arr[0], sum, arr[1] + arr[2] + arr[3]));
        holder.per2.setText(calculatePercentage(arr[1], sum, arr[2] + arr[3]));
        holder.per3.setText(calculatePercentage(arr[2], sum, arr[3]));
        holder.per4.setText(calculatePercentage(arr[3], sum, 0));

        // The end time is parsed as yyyy-MM-dd HH:mm:ss in the device's default time zone. If
        // parsing fails, endDate stays at about the current time, so the difference is near zero
        // and the timer runs out at once.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar currentDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        try {
            endDate.setTime(sdf.parse(paWmodel.getEd()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long diffMillis = endDate.getTimeInMillis() - currentDate.getTimeInMillis();
        // The countdown runs only when less than a day is left; otherwise the timer is hidden but
        // keeps its space. A zero or negative difference makes CountDownTimer call onFinish as
        // soon as it starts, so a past deadline shows 00:00:00 and marks the row as not clickable.
        if (diffMillis < 24 * 60 * 60 * 1000) {
            new CountDownTimer(diffMillis, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Formats total hours, then minutes within the hour, then seconds within the
                    // minute; for example, 3,725,000 ms gives 01:02:05.
                    String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                    holder.timer.setText(hms);
                }

                public void onFinish() {
                    holder.timer.setText("00:00:00");
                    // The submit broadcast carries this flag, so its receiver can tell that the
                    // deadline has passed.
                    isClickable[0] = false;
                }

            }.start();
        } else {
            holder.timer.setVisibility(View.INVISIBLE);
        }

        // A null or empty label for option three or four hides both its card and its text with
        // GONE. This frees their layout space, and the hidden cards cannot be tapped.
        if (paWmodel.getC() == null || paWmodel.getC().length() == 0) {
            holder.cardViewopt3.setVisibility(View.GONE);
            holder.opt3.setVisibility(View.GONE);
        }
        if (paWmodel.getD() == null || paWmodel.getD().length() == 0) {
            holder.cardViewopt4.setVisibility(View.GONE);
            holder.opt4.setVisibility(View.GONE);
        }

        // The stake shown here is the question's Ba string, and the submit handler reads it back
        // from this view.
        holder.bid_amount.setText(mData.get(position).getBa());

        // A tap records the option's letter and works out winnings from that option's count, which
        // needs the key "a" to be present in the map. It then shows the bid area and all four
        // percentages, outlines only this card with a 5-pixel white stroke, and fills each
        // progress bar from its percentage text after stripping the % sign. Those texts must
        // therefore stay plain integers followed by %.
        holder.cardViewopt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOption[0] = "a";
                calculateWinnings(position, holder.potential_winnings, paWmodel, Long.parseLong(paWmodel.getAa().get("a").toString()));
                holder.bidlayout.setVisibility(View.VISIBLE);
                holder.per1.setVisibility(View.VISIBLE);
                holder.per2.setVisibility(View.VISIBLE);
                holder.per3.setVisibility(View.VISIBLE);
                holder.per4.setVisibility(View.VISIBLE);
                holder.cardViewopt1.setStrokeColor(Color.parseColor("#FFFFFFFF"));
                holder.cardViewopt1.setStrokeWidth(5);
                holder.cardViewopt2.setStrokeWidth(0);
                holder.cardViewopt3.setStrokeWidth(0);
                holder.cardViewopt4.setStrokeWidth(0);
                holder.prog1.setProgress(Integer.parseInt(String.valueOf(holder.per1.getText()).replaceAll("%", "")));
                holder.prog2.setProgress(Integer.parseInt(String.valueOf(holder.per2.getText()).replaceAll("%", "")));
                holder.prog3.setProgress(Integer.parseInt(String.valueOf(holder.per3.getText()).replaceAll("%", "")));
                holder.prog4.setProgress(Integer.parseInt(String.valueOf(holder.per4.getText()).replaceAll("%", "")));

            }
        });


        // Same steps as option a, using key "b" and outlining the second card.
        holder.cardViewopt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOption[0] = "b";
                calculateWinnings(position, holder.potential_winnings, paWmodel, Long.parseLong(paWmodel.getAa().get("b").toString()));
                holder.bidlayout.setVisibility(View.VISIBLE);
                holder.per1.setVisibility(View.VISIBLE);
                holder.per2.setVisibility(View.VISIBLE);
                holder.per3.setVisibility(View.VISIBLE);
                holder.per4.setVisibility(View.VISIBLE);
                holder.cardViewopt2.setStrokeColor(Color.parseColor("#FFFFFFFF"));
                holder.cardViewopt1.setStrokeWidth(0);
                holder.cardViewopt2.setStrokeWidth(5);
                holder.cardViewopt3.setStrokeWidth(0);
                holder.cardViewopt4.setStrokeWidth(0);
                holder.prog1.setProgress(Integer.parseInt(String.valueOf(holder.per1.getText()).replaceAll("%", "")));
                holder.prog2.setProgress(Integer.parseInt(String.valueOf(holder.per2.getText()).replaceAll("%", "")));
                holder.prog3.setProgress(Integer.parseInt(String.valueOf(holder.per3.getText()).replaceAll("%", "")));
                holder.prog4.setProgress(Integer.parseInt(String.valueOf(holder.per4.getText()).replaceAll("%", "")));
            }
        });


        // Same steps using key "c". This card is only reachable when option three has a label.
        holder.cardViewopt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOption[0] = "c";
                calculateWinnings(position, holder.potential_winnings, paWmodel, Long.parseLong(paWmodel.getAa().get("c").toString()));
                holder.bidlayout.setVisibility(View.VISIBLE);
                holder.per1.setVisibility(View.VISIBLE);
                holder.per2.setVisibility(View.VISIBLE);
                holder.per3.setVisibility(View.VISIBLE);
                holder.per4.setVisibility(View.VISIBLE);
                holder.cardViewopt3.setStrokeColor(Color.parseColor("#FFFFFFFF"));
                holder.cardViewopt1.setStrokeWidth(0);
                holder.cardViewopt2.setStrokeWidth(0);
                holder.cardViewopt3.setStrokeWidth(5);
                holder.cardViewopt4.setStrokeWidth(0);
                holder.prog1.setProgress(Integer.parseInt(String.valueOf(holder.per1.getText()).replaceAll("%", "")));
                holder.prog2.setProgress(Integer.parseInt(String.valueOf(holder.per2.getText()).replaceAll("%", "")));
                holder.prog3.setProgress(Integer.parseInt(String.valueOf(holder.per3.getText()).replaceAll("%", "")));
                holder.prog4.setProgress(Integer.parseInt(String.valueOf(holder.per4.getText()).replaceAll("%", "")));

            }
        });


        // Same steps using key "d". This card is only reachable when option four has a label.
        holder.cardViewopt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedOption[0] = "d";
                calculateWinnings(position, holder.potential_winnings, paWmodel, Long.parseLong(paWmodel.getAa().get("d").toString()));
                holder.bidlayout.setVisibility(View.VISIBLE);
                holder.per1.setVisibility(View.VISIBLE);
                holder.per2.setVisibility(View.VISIBLE);
                holder.per3.setVisibility(View.VISIBLE);
                holder.per4.setVisibility(View.VISIBLE);
                holder.cardViewopt4.setStrokeColor(Color.parseColor("#FFFFFFFF"));
                holder.cardViewopt1.setStrokeWidth(0);
                holder.cardViewopt2.setStrokeWidth(0);
                holder.cardViewopt3.setStrokeWidth(0);
                holder.cardViewopt4.setStrokeWidth(5);
                holder.prog1.setProgress(Integer.parseInt(String.valueOf(holder.per1.getText()).replaceAll("%", "")));
                holder.prog2.setProgress(Integer.parseInt(String.valueOf(holder.per2.getText()).replaceAll("%", "")));
                holder.prog3.setProgress(Integer.parseInt(String.valueOf(holder.per3.getText()).replaceAll("%", "")));
                holder.prog4.setProgress(Integer.parseInt(String.valueOf(holder.per4.getText()).replaceAll("%", "")));


            }
        });


        // Sends the row position, question id, chosen letter, stake text, potential winnings text,
        // deadline flag and the result of checkTime in one local bid_submit broadcast. Nothing is
        // checked here before sending, so an empty letter or an expired row still goes out.
        holder.submitbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent("bid_submit");
                intent.putExtra("data", position);
                intent.putExtra("id", mData.get(position).getId());
                intent.putExtra("sa", selectedOption[0]);
                intent.putExtra("ba", holder.bid_amount.getText().toString());
                intent.putExtra("bw", holder.potential_winnings.getText().toString());
                intent.putExtra("click", isClickable[0]);
                intent.putExtra("time", custom_functions.checkTime(ctx));
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
            }
        });

        holder.shareLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The model is looked up by position when the tap happens, not when the row is
                // bound.
                shareQuestion(mData.get(position));
            }
        });


    }

    /**
     * Draws the given layout into a bitmap, saves it to the device's image collection through
     * MediaStore, and offers the returned location to a share chooser as an image stream.
     */
    private void shareQuestionImage(ConstraintLayout constraintLayout) {
        // Create a bitmap from the ConstraintLayout
        Bitmap bitmap = createBitmapFromView(constraintLayout);

        // Save the bitmap to the media store
        String imagePath = MediaStore.Images.Media.insertImage(ctx.getContentResolver(), bitmap, "title", null);

        // Create a share intent
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath));

        // Start the share activity
        ctx.startActivity(Intent.createChooser(shareIntent, "Join Pacely"));
    }

    /**
     * Draws the view at its current laid-out size, so it must already have been measured and laid
     * out. A zero width or height makes Bitmap.createBitmap throw IllegalArgumentException, and
     * ARGB_8888 keeps transparency.
     */
    private Bitmap createBitmapFromView(View view) {
        // Create a bitmap with the specified width and height
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        // Create a canvas with the bitmap
        Canvas canvas = new Canvas(bitmap);

        // Draw the view onto the canvas
        view.draw(canvas);

        return bitmap;
    }


    private void shareQuestion(PAWmodel pawModel) {
        Dialog progressDialog = new Dialog(ctx);
        progressDialog.setContentView (R.layout.loadingwait);
        // The dialog cannot be closed by the back key or by touching outside it. Each completion
        // branch in makeDynamicLink dismisses it, so any new branch added there must do the same.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        TextView title = progressDialog.findViewById(R.id.header);
        title.setText("Fetching info...");
        progressDialog.show();


        // postPath ends with a query key; makeDynamicLink adds "=" and the question id to form the
        // deep link's question_id parameter.
        String postPath = "paw-share?question_id";
        String postId = pawModel.getId();
        String previewTitle = "PACELY - Get fit, get rewarded";
        //create deep link in firebase
        makeDynamicLink(pawModel, postPath, postId, previewTitle, progressDialog);

    }

    /**
     * Builds a short dynamic link that targets the share base plus this question's id, with a
     * social preview made of the given title and an image named after the id. The request is
     * asynchronous, and the listener handles the result when it completes.
     */
    private void makeDynamicLink(PAWmodel pawModel, String postPath, String postId, String previewTitle, Dialog progressDialog) {
        String shareLink = "https://www.pacely.example/app/" + postPath + "=";
        String previewImageLink = "https://www.pacely.example/uploads/pw_preview/" + postId + ".jpg";
        // make dynamic link
        FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(Uri.parse(shareLink + postId)).setDomainUriPrefix("https://app.pacely.example").setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.garnobex.fitkit").setMinimumVersion(287).build()).setIosParameters(new DynamicLink.IosParameters.Builder("com.garnobex.fitkit").setAppStoreId("YOUR_APP_STORE_ID").build()).setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder().setTitle(previewTitle).setDescription("Predict now").setImageUrl(Uri.parse(previewImageLink)).build()).buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT).addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
            @Override
            public void onComplete(Task<ShortDynamicLink> task) {
                // A failed task and a success without a short link both dismiss the dialog and
                // show the generic error toast.
                if (task.isSuccessful()) {
                    Uri shortLink = task.getResult().getShortLink();
                    if (shortLink != null) {

                        // Shows the stored yyyy-MM-dd HH:mm:ss end time again in 12-hour form with
                        // an AM/PM marker.
                        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy hh:mm aaa");
                        SimpleDateFormat ds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        String bodyText = null;
                        // If the end time fails to parse, bodyText stays null and null is put as
                        // the text extra.
                        try {
                            bodyText = "Hey," +
                                    "\n\n" + pawModel.getQ() +
                                    "\n\nPredict before " + df.format(ds.parse(pawModel.getEd())) + " and win on Pacely Rewards app" +
                                    "\n\n" + shortLink;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        intent.putExtra(Intent.EXTRA_TEXT, bodyText);
                        progressDialog.dismiss();
                        ctx.startActivity(Intent.createChooser(intent, "Share images..."));


                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    progressDialog.dismiss();
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * count2 is the total count of the options after this one. While it is nonzero, the option
     * gets its own rounded share of sum, and that share is taken off bid_per. Once it is zero, the
     * option gets all that is left and bid_per drops to 0, so any later option shows 0%. For
     * example, counts 3, 1, 1, 0 (sum 5) give 60% leaving 40, 20% leaving 20, then 20% as the
     * remainder, then 0%.
     */
    private String calculatePercentage(long count, long sum, long count2) {
        if (count2 == 0) {
            long rest = bid_per;
            bid_per = 0;
            return rest + "%";
        } else {
            long p = bid_per - Math.round((100.0f * count / sum));
            bid_per = p;
            return (Math.round((100.0f * count / sum))) + "%";
        }

    }


    /**
     * Adds one to the total count and one to the chosen option's count before working out a
     * payout: the pool is (total + 1) times the stake, divided by (chosen + 1). The stake must
     * parse as a nonzero number, because the payout is later divided by it.
     */
    private void calculateWinnings(int pos, TextView tv, PAWmodel paWpost, long clickparticipants) {
        long sum = 0;
        for (Map.Entry<String, Object> entry : paWpost.getAa().entrySet()) {
            sum += (long) entry.getValue();
        }

        // Example: total 9, stake 10 and chosen count 4 give a pool of 100 and a payout of 20.
        long totalPoolAmount = (sum + 1) * Long.parseLong(paWpost.getBa());
        long winningCoins = totalPoolAmount / (clickparticipants + 1);
        long bid = Long.parseLong(mData.get(pos).getBa());
        // winningCoins / bid is integer division capped at 50, and q is the larger of p and p
        // percent of the payout. In the example above, p and q are both 2, which is below the
        // stake, so 20 is shown. With total 99, chosen 0 and stake 10, the payout is 1000, p = 50
        // and q = 500, so 500 is removed and 500 is shown.
        long p = Math.round(Math.min((winningCoins / bid), 50));
        long q = Math.max(p, Math.round(winningCoins * p / 100f));
        if (q >= bid) winningCoins -= q;
        // The increase is never less than 1. For example, total 0, chosen 0 and stake 5 give a
        // payout of 5 with no cut, which equals the stake and so becomes 6.
        if (winningCoins == bid)
            winningCoins = (long) (winningCoins + Math.max(1, 0.1 * winningCoins)); //if potential winnings is equal to bid amount then add 10% to winnings

        tv.setText(String.valueOf(winningCoins));

        // Every option tap ends with this option_click broadcast, which carries the row position
        // and is sent after the winnings text has been set.
        Intent intent = new Intent("option_click");
        intent.putExtra("pos", pos);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Looks up each row view once when the row is inflated, so binding does not search the view
     * tree again. potential_winnings is the view with id bid_amt2, and bid_amount is the view with
     * id bid_amt.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView participantscounts, question, per1, per2, per3, per4, opt1, opt2, opt3, opt4, timer, coins_left, submitbutton, bid_amount, potential_winnings;
        MaterialCardView cardViewopt1, cardViewopt2, cardViewopt3, cardViewopt4;
        ProgressBar prog1, prog2, prog3, prog4;
        ConstraintLayout constraint2;
        LinearLayout bidlayout, submitLayout;
        RelativeLayout shareLay;


        public ViewHolder(View itemView) {
            super(itemView);
            shareLay = itemView.findViewById(R.id.share_lay);

            constraint2 = itemView.findViewById(R.id.constraint2);

            question = itemView.findViewById(R.id.question);
            opt1 = itemView.findViewById(R.id.opt1);
            opt2 = itemView.findViewById(R.id.opt2);
            opt3 = itemView.findViewById(R.id.opt3);
            opt4 = itemView.findViewById(R.id.opt4);

            per1 = itemView.findViewById(R.id.per1);
            per2 = itemView.findViewById(R.id.per2);
            per3 = itemView.findViewById(R.id.per3);
            per4 = itemView.findViewById(R.id.per4);

            prog1 = itemView.findViewById(R.id.opt1_progress);
            prog2 = itemView.findViewById(R.id.opt2_progress);
            prog3 = itemView.findViewById(R.id.opt3_progress);
            prog4 = itemView.findViewById(R.id.opt4_progress);
            submitbutton = itemView.findViewById(R.id.submitbutton);
            bidlayout = itemView.findViewById(R.id.bidlayout);

            cardViewopt1 = itemView.findViewById(R.id.cardvwopt1);
            cardViewopt2 = itemView.findViewById(R.id.cardvwopt2);
            cardViewopt3 = itemView.findViewById(R.id.cardvwopt3);
            cardViewopt4 = itemView.findViewById(R.id.cardvwopt4);


            timer = itemView.findViewById(R.id.timer);
            coins_left = itemView.findViewById(R.id.coins_left);
            submitbutton = itemView.findViewById(R.id.submitbutton);
            bid_amount = itemView.findViewById(R.id.bid_amt);
            potential_winnings = itemView.findViewById(R.id.bid_amt2);
            submitLayout = itemView.findViewById(R.id.ll2);


        }


    }

}
