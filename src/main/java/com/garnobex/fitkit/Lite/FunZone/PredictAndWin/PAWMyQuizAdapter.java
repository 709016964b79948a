/*
 * Shows a list of PAWmodel predictions as cards. Each card has the question, up to four options,
 * the stake, the potential winnings and the user's selected option. For each row, the end date
 * decides the path. If the row has ended and has no stored answer, bind reads the result from
 * Firebase, copies it into the user's PWTransactions entry and broadcasts "answer_update". If an
 * answer is already stored, updateUi marks the right and wrong options and may offer "Collect
 * now", which broadcasts "price_collect". The SharedPreferences keys "countrycode" and "lite_id"
 * choose the Firebase paths.
 */
package com.garnobex.fitkit.Lite.FunZone.PredictAndWin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PAWMyQuizAdapter extends RecyclerView.Adapter<PAWMyQuizAdapter.ViewHolder> {

    /**
     * The constructor replaces this with the caller's list reference, so getItemCount and binding
     * always read that same list.
     */
    private List<PAWmodel> mData= new ArrayList<>();
    /**
     * Hex RGB strings without '#', which is prefixed where they are parsed. Index 1 is the tint
     * every row starts with. updateUi repaints with index 0 when the pick was wrong and index 2
     * when it was right.
     */
    String[] colorlist={"FF4646","FFA248","39BE8D"};
    private LayoutInflater mInflater;
    Context ctx;
    SharedPreferences settings;

    // data is passed into the constructor
    public PAWMyQuizAdapter(Context context, List<PAWmodel> data, SharedPreferences settings) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        // Kept for LocalBroadcastManager, which the Firebase and click callbacks use long after
        // the constructor returns.
        ctx=context;
        // Read at bind time for the Firebase path. A missing "countrycode" or "lite_id" becomes an
        // empty path segment.
        this.settings = settings;
    }


    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.pawquizitem, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Bind only turns the right and wrong marks on and options 3 and 4 off, and never back. A
        // reused holder would therefore keep another row's state, and this flag stops holders from
        // being reused.
        holder.setIsRecyclable(false);
        // Both start hidden. updateUi shows the submit button only for a correct pick whose prize
        // is uncollected (pc is null).
        holder.submitbutton.setVisibility(View.GONE);
        holder.shareLay.setVisibility(View.GONE);
        final PAWmodel paWmodel = mData.get(position);
        // Default tint for the card background and all four progress bars. updateUi overwrites it
        // when the row already has an answer.
        holder.constraint2.getBackground().setColorFilter(Color.parseColor("#"+colorlist[1]), PorterDuff.Mode.SRC_ATOP);
        holder.prog1.setBackgroundColor(Color.parseColor("#"+colorlist[1]));
        holder.prog2.setBackgroundColor(Color.parseColor("#"+colorlist[1]));
        holder.prog3.setBackgroundColor(Color.parseColor("#"+colorlist[1]));
        holder.prog4.setBackgroundColor(Color.parseColor("#"+colorlist[1]));
        // Ed is stored as yyyy-MM-dd and shown as dd MMM yyyy. The first format is also used to
        // build the end calendar below.
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
        String question = null;
        try {
            // A question containing "next?" or "tomorrow?" has that word replaced by "on <end
            // date> ?", so the relative wording becomes a fixed date. "next?" is checked first. If
            // ed fails to parse, question stays null.
            if (paWmodel.getQ().contains("next?")) {
                question = paWmodel.getQ().replace("next?", "on " + dateFormat.format(simpleDateFormat2.parse(paWmodel.getEd())) + " ?");
            }else if (paWmodel.getQ().contains("tomorrow?")) {
                question = paWmodel.getQ().replace("tomorrow?", "on " + dateFormat.format(simpleDateFormat2.parse(paWmodel.getEd())) + " ?");
            }else question = paWmodel.getQ();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.question.setText(question);
        holder.opt1.setText(paWmodel.getA());
        holder.opt2.setText(paWmodel.getB());
        holder.opt3.setText(paWmodel.getC());
        holder.opt4.setText(paWmodel.getD());

        // Parsing ed gives midnight at the start of the end day. The compareTo check below
        // therefore treats the row as ended from the first moment of that day.
        Calendar currentcalender = Calendar.getInstance();
        Calendar endcalender = Calendar.getInstance();
        try {
            endcalender.setTime(simpleDateFormat2.parse(paWmodel.getEd()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Options 3 and 4 are optional. A null or empty text hides both the card and its label, so
        // a two-option question shows two cards.
        if (paWmodel.getC()==null || paWmodel.getC().length()==0){
            holder.cardViewopt3.setVisibility(View.GONE);
            holder.opt3.setVisibility(View.GONE);
        }
        if (paWmodel.getD()==null || paWmodel.getD().length()==0){
            holder.cardViewopt4.setVisibility(View.GONE);
            holder.opt4.setVisibility(View.GONE);
        }
        // Always shown here. updateUi hides it when the pick was wrong or when the winnings have
        // already been collected.
        holder.bidlayout.setVisibility(View.VISIBLE);
        holder.bid_amount.setText(paWmodel.getMba());
        holder.potentialWinnings.setText(paWmodel.getBw());

        // There are three cases. Ended with no stored answer goes to a Firebase lookup. A stored
        // answer (ca) goes to updateUi whatever the date. Otherwise the row is still open and only
        // shows the results date.
        if (currentcalender.compareTo(endcalender) >= 0 && paWmodel.getCa()==null){
            holder.timer.setText("results on "+dateFormat.format(endcalender.getTime()));
            // Rooted at lite/<countrycode>. The result is read once from
            // PredictAndWinResult/<id>/<ed>, so nothing here listens for later changes.
            DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", ""));
            mDatabase.child("PredictAndWinResult")
                    .child(paWmodel.getId())
                    .child(paWmodel.getEd())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            // If no result has been published yet, nothing changes and the timer
                            // keeps its "results on" text.
                            if (snapshot.exists()){
                                holder.timer.setText("announced on "+ dateFormat.format(endcalender.getTime()));
                                // The result is read as a String option letter, the same form that
                                // sa is compared to in updateUi. Note that the write path orders
                                // the keys ed then id, the reverse of the result path.
                                final String correctAns = snapshot.getValue(String.class);
                                mDatabase.child("PWTransactions").child(settings.getString("lite_id", ""))
                                        .child(paWmodel.getEd())
                                        .child(paWmodel.getId())
                                        .child("ca")
                                        .setValue(correctAns)
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                // Only after the write succeeds does the adapter
                                                // broadcast the row position and the answer. This
                                                // callback does not call updateUi itself, so the
                                                // marks appear only once a later bind finds ca set
                                                // on the model.
                                                Intent intent = new Intent("answer_update");
                                                intent.putExtra("data",position);
                                                intent.putExtra("ca",correctAns);
                                                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                                            }
                                        });
                            }
                        }

                        // Read failures are ignored, and the row keeps its "results on" text.
                        @Override
                        public void onCancelled(DatabaseError error) {}
                    });


        }else if(paWmodel.getCa()!=null){
            // An answer is already known, so the marks and colours are drawn straight away and the
            // timer says "declared".
            updateUi(position, paWmodel.getCa(),holder,paWmodel);
            holder.timer.setText("declared on "+dateFormat.format(endcalender.getTime()));
        }else {
            holder.timer.setText("results on "+dateFormat.format(endcalender.getTime()));
        }

        // The selected answer gets a white 5px stroke and a full progress bar, and the other three
        // are zeroed. Each case sets all four, so this holds even if the row is drawn again. Any
        // other sa value leaves the layout's defaults.
        switch (paWmodel.getSa()) {
            case "a":
                holder.cardViewopt1.setStrokeColor(Color.parseColor("#FFFFFFFF"));
                holder.cardViewopt1.setStrokeWidth(5);
                holder.cardViewopt2.setStrokeWidth(0);
                holder.cardViewopt3.setStrokeWidth(0);
                holder.cardViewopt4.setStrokeWidth(0);
                holder.prog1.setProgress(100);
                holder.prog2.setProgress(0);
                holder.prog3.setProgress(0);
                holder.prog4.setProgress(0);
                break;
            case "b":
                holder.cardViewopt2.setStrokeColor(Color.parseColor("#FFFFFFFF"));
                holder.cardViewopt1.setStrokeWidth(0);
                holder.cardViewopt2.setStrokeWidth(5);
                holder.cardViewopt3.setStrokeWidth(0);
                holder.cardViewopt4.setStrokeWidth(0);
                holder.prog1.setProgress(0);
                holder.prog2.setProgress(100);
                holder.prog3.setProgress(0);
                holder.prog4.setProgress(0);
                break;
            case "c":
                holder.cardViewopt3.setStrokeColor(Color.parseColor("#FFFFFFFF"));
                holder.cardViewopt1.setStrokeWidth(0);
                holder.cardViewopt2.setStrokeWidth(0);
                holder.cardViewopt3.setStrokeWidth(5);
                holder.cardViewopt4.setStrokeWidth(0);
                holder.prog1.setProgress(0);
                holder.prog2.setProgress(0);
                holder.prog3.setProgress(100);
                holder.prog4.setProgress(0);
                break;
            case "d":
                holder.cardViewopt4.setStrokeColor(Color.parseColor("#FFFFFFFF"));
                holder.cardViewopt1.setStrokeWidth(0);
                holder.cardViewopt2.setStrokeWidth(0);
                holder.cardViewopt3.setStrokeWidth(0);
                holder.cardViewopt4.setStrokeWidth(5);
                holder.prog1.setProgress(0);
                holder.prog2.setProgress(0);
                holder.prog3.setProgress(0);
                holder.prog4.setProgress(100);
                break;
        }

    }

    /**
     * Puts a tick on the correct option. If the user's pick (sa) differs, it hides the stake, puts
     * a cross on the pick and tints with colorlist[0]. If the pick is right, it either offers
     * collection or shows the amount won, and tints with colorlist[2]. Example: sa "b" and ca "d"
     * show rightopt4 and wrongopt2 in FF4646.
     */
    private void updateUi(int position, String correctAns, ViewHolder holder, PAWmodel paWmodel) {
        int color=0;
        switch (correctAns){
            case "a": holder.rightopt1.setVisibility(View.VISIBLE); break;
            case "b": holder.rightopt2.setVisibility(View.VISIBLE); break;
            case "c": holder.rightopt3.setVisibility(View.VISIBLE); break;
            case "d": holder.rightopt4.setVisibility(View.VISIBLE); break;
        }

        if (!paWmodel.getSa().equals(correctAns)){
            holder.bidlayout.setVisibility(View.GONE);
            switch (paWmodel.getSa()){
                case "a": holder.wrongopt1.setVisibility(View.VISIBLE); break;
                case "b": holder.wrongopt2.setVisibility(View.VISIBLE); break;
                case "c": holder.wrongopt3.setVisibility(View.VISIBLE); break;
                case "d": holder.wrongopt4.setVisibility(View.VISIBLE); break;
            }
        }else {
            // A null pc means the winnings have not been collected yet, so the button is offered.
            // Otherwise the won amount replaces the stake layout.
            if (paWmodel.getPc()==null){
                holder.submitbutton.setText("Collect now");
                holder.submitbutton.setVisibility(View.VISIBLE);
                holder.submitbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //collect coins
                        holder.submitbutton.setEnabled(false);
                        // Crediting is left to whatever receives "price_collect". The broadcast
                        // carries the bound position, the winnings text and the correct answer.
                        Intent intent = new Intent("price_collect");
                        intent.putExtra("data",position);
                        intent.putExtra("bw",paWmodel.getBw());
                        intent.putExtra("ca",correctAns);
                        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                        holder.submitbutton.setEnabled(true);
                    }
                });
                color=2;
            }else {
                holder.bidlayout.setVisibility(View.GONE);
                holder.bid_amt_won_lay.setVisibility(View.VISIBLE);
                holder.bid_amt_won.setText(paWmodel.getBw());
                color=2;
            }
        }
        // Colour index 0 stays for a wrong pick, and both correct branches set 2. The card and all
        // four bars are repainted to match.
        holder.constraint2.getBackground().setColorFilter(Color.parseColor("#"+colorlist[color]), PorterDuff.Mode.SRC_ATOP);
        holder.prog1.setBackgroundColor(Color.parseColor("#"+colorlist[color]));
        holder.prog2.setBackgroundColor(Color.parseColor("#"+colorlist[color]));
        holder.prog3.setBackgroundColor(Color.parseColor("#"+colorlist[color]));
        holder.prog4.setBackgroundColor(Color.parseColor("#"+colorlist[color]));

    }


    // total number of rows
    @Override
    public int getItemCount() {
        // Follows the list passed to the constructor, so an empty list shows no rows.
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout shareLay;
        ConstraintLayout constraint2;
        LinearLayout ll1;
        TextView question;
        TextView opt1,opt2,opt3,opt4;
        ProgressBar prog1,prog2,prog3,prog4;
        TextView timer,coins_left,submitbutton,bid_amount,potentialWinnings;
        LinearLayout bidlayout;
        MaterialCardView cardViewopt1,cardViewopt2,cardViewopt3,cardViewopt4;
        ImageView rightopt1, rightopt2, rightopt3, rightopt4;
        ImageView wrongopt1,wrongopt2,wrongopt3,wrongopt4;
        TextView bid_txt2, bid_amt_won;
        LinearLayout bid_amt_won_lay;
        /**
         * Each view from the pawquizitem layout is looked up once per holder, so binding does not
         * search the view tree again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            shareLay = itemView.findViewById(R.id.share_lay);
            constraint2 = itemView.findViewById(R.id.constraint2);
            ll1 = itemView.findViewById(R.id.ll1);
            question = itemView.findViewById(R.id.question);
            opt1 = itemView.findViewById(R.id.opt1);
            opt2 = itemView.findViewById(R.id.opt2);
            opt3 = itemView.findViewById(R.id.opt3);
            opt4 = itemView.findViewById(R.id.opt4);
            prog1 = itemView.findViewById(R.id.opt1_progress);
            prog2 = itemView.findViewById(R.id.opt2_progress);
            prog3 = itemView.findViewById(R.id.opt3_progress);
            prog4 = itemView.findViewById(R.id.opt4_progress);
            timer = itemView.findViewById(R.id.timer);
            coins_left = itemView.findViewById(R.id.coins_left);
            submitbutton = itemView.findViewById(R.id.submitbutton);
            bid_amount = itemView.findViewById(R.id.bid_amt);
            potentialWinnings = itemView.findViewById(R.id.bid_amt2);
            bidlayout = itemView.findViewById(R.id.bidlayout);
            cardViewopt1 = itemView.findViewById(R.id.cardvwopt1);
            cardViewopt2 = itemView.findViewById(R.id.cardvwopt2);
            cardViewopt3 = itemView.findViewById(R.id.cardvwopt3);
            cardViewopt4 = itemView.findViewById(R.id.cardvwopt4);
            rightopt1 = itemView.findViewById(R.id.rightopt1);
            rightopt2 = itemView.findViewById(R.id.rightopt2);
            rightopt3 = itemView.findViewById(R.id.rightopt3);
            rightopt4 = itemView.findViewById(R.id.rightopt4);
            wrongopt1 = itemView.findViewById(R.id.wrongopt1);
            wrongopt2 = itemView.findViewById(R.id.wrongopt2);
            wrongopt3 = itemView.findViewById(R.id.wrongopt3);
            wrongopt4 = itemView.findViewById(R.id.wrongopt4);
            bid_txt2 = itemView.findViewById(R.id.bid_txt2);
            bid_amt_won = itemView.findViewById(R.id.bid_amt_won);
            bid_amt_won_lay = itemView.findViewById(R.id.bid_amt_won_lay);


        }
    }


}
