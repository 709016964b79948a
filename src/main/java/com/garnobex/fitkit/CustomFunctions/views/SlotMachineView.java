/*
 * Draws a row of vertical slot reels, each a RecyclerView, and animates them as a chain of short
 * smooth scrolls until each reel lands on a chosen item. spin() calls resetAndSpin on every
 * column, which clears the shared static result array and spinnedColumns and starts the first
 * scroll. Each scroll's onStop decrements that reel's step count, and each return to idle starts
 * the next step while the count is still zero or more. On the final step the landing item is drawn
 * from the probability map, right-hand reels keep going until the reel to their left has a result,
 * and the last reel is steered to match or dodge the first two. setData must run before spin so
 * the reels have adapters and sound players.
 */
package com.garnobex.fitkit.CustomFunctions.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.CustomFunctions.views.viewadapter.SlotColumnAdapter;
import com.garnobex.fitkit.CustomFunctions.views.viewadapter.SlotModel;
import com.garnobex.fitkit.Lite.FunZone.ActivitySlotMachine;
import com.garnobex.fitkit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class SlotMachineView extends LinearLayout {

    public static final String TAG = "SLOT_MACHINE_VIEW";
    /**
     * Static, so every SlotMachineView instance shares this count, and setColumnCount changes it
     * for all of them.
     */
    private static int columnCount = 3;
    /**
     * Static count of columns that have recorded a result in the current spin; resetAndSpin sets
     * it to 0 and onStop compares it with columnCount to detect the end.
     */
    private static int spinnedColumns;
    /**
     * Holds each column's landed item id, with -1 meaning that column has not stopped yet; being
     * static, reels read each other's progress through it.
     */
    static int[] result = new int[columnCount];
    /**
     * A column's flag turns true when its result is recorded; resetAndSpin replaces the array with
     * an all-false one.
     */
    public boolean[] spinsForCols = new boolean[columnCount];
    /**
     * Checked by spin() so a call during a running spin is ignored; cleared only when the last
     * column finishes.
     */
    boolean isSpinning = false;
    int spinsCount = 7;
    private HashMap<Integer, Float> probabilities;
    private List<ScrollingRecyclerView> columns = new ArrayList<>();
    private List<List<SlotModel>> data = new ArrayList<>();
    private List<SlotColumnAdapter> slotsAdapters = new ArrayList<>();
    private List<int[]> combinationsToAvoidList = new ArrayList<>();
    /**
     * Items whose triple the last reel steers away from in getLastColumnTargetPosition.
     */
    private HashSet<SlotModel> listToAvoidJackpock = new HashSet<>();
    private OnSpinningStatusListener spinningStatusListener;
    private ActivitySlotMachine.OnSpinComplete iOnSpinComplete;
    // Declare MediaPlayer instances for sounds
    private MediaPlayer spinStartMediaPlayer;
    private MediaPlayer spinCompletedMediaPlayer;

    public SlotMachineView(Context context) {
        super(context);
        init(context);
        // Later replaced by the caller's map in setupProbabilities when it sums to 1, or filled
        // with default weights otherwise.
        probabilities = new HashMap<>();
    }

    public SlotMachineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        probabilities = new HashMap<>();
    }

    /**
     * Called from setData, so until then the null checks around playback skip every sound.
     */
    private void initMediaPlayers(Context context) {
        spinStartMediaPlayer = MediaPlayer.create(context, R.raw.slot_machine_reel);
        spinCompletedMediaPlayer = MediaPlayer.create(context, R.raw.slot_machine_end);
    }

    public void setOnSpinningStatusListener(OnSpinningStatusListener spinningStatusListener) {
        this.spinningStatusListener = spinningStatusListener;
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Each column gets weight 1, so a weight sum equal to the column count splits the width
        // evenly between them.
        setWeightSum(columnCount);
        setupColumns(context);
    }

    private void setupColumns(Context context) {
        for (int i = 0; i < columnCount; i++) {
            ScrollingRecyclerView column = new ScrollingRecyclerView(context);
            column.setNestedScrollingEnabled(true);
            column.setHasFixedSize(true);
            // Disallowing interception stops an enclosing scrolling parent from taking the
            // gesture, and returning false still lets the column handle the event itself.
            column.setOnTouchListener(new OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Keep the parent view from intercepting touch events
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            column.setLayoutManager(new LinearLayoutManager(context));
            column.setBackground(ContextCompat.getDrawable(context,
                    R.drawable.slot_machine_drawable));
            column.setPadding(0, 16, 0, 16);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT,
                    1);
            // Margins are 4 passed through Custom_functions.longToDp on each side, while the
            // padding above is in raw pixels.
            layoutParams.setMargins(
                    (int) Custom_functions.longToDp(context, 4f),
                    (int) Custom_functions.longToDp(context, 4f),
                    (int) Custom_functions.longToDp(context, 4f),
                    (int) Custom_functions.longToDp(context, 4f)
            );
            column.setLayoutParams(layoutParams);
            addView(column);
            columns.add(column);
        }
    }

    /**
     * The count is static, so this affects every instance; the rebuilt columns have no adapter
     * until setData runs again.
     */
    public void setColumnCount(int count) {
        columnCount = count;
        columns.clear();
        removeAllViews();
        setupColumns(getContext());
    }

    /**
     * data must hold at least columnCount lists, one per column, or data.get(i) throws. Each reel
     * is moved to position 2 with scrollListener true, so its stop callback only plays the stop
     * sound and leaves the spin counters alone.
     */
    public void setData(List<List<SlotModel>> data) {
        this.data = data;
        for (int i = 0; i < columnCount; i++) {
            SlotColumnAdapter adapter = new SlotColumnAdapter(data.get(i), getContext());
            slotsAdapters.add(adapter);
            columns.get(i).setAdapter(adapter);
            columns.get(i).smoothScrollToPositionWithAnimation(2, true);
        }
        initMediaPlayers(getContext());
    }

    /**
     * Accepts the map only if its values total within 0.000001 of 1, and then stores the caller's
     * map itself. Otherwise the argument is ignored: for example {0: 0.6, 1: 0.3} sums to 0.9, so
     * the avoid list and default weights below are used instead.
     */
    public void setupProbabilities(HashMap<Integer, Float> probabilities) throws
            IllegalArgumentException {
        float sum = 0;
        for (float x : probabilities.values()) {
            sum += x;
        }
        if ((Math.abs(sum - 1) > 0.000001)) {
            avoid(new SlotModel(R.drawable.trophy, 5));//avoid jackpock
            avoid(new SlotModel(R.drawable.gold, 4));//avoid jackpock
            avoid(new SlotModel(R.drawable.silver, 3));//avoid jackpock
            avoid(new SlotModel(R.drawable.slot_2, 2));//avoid jackpock
            // Defaults are written into the map already held, so any other keys it had stay. Read
            // in iteration order, their running sums are 0.5, 0.625, 0.75, 0.875 and 1.0, so the
            // first entry wins half the draws.
            this.probabilities.put(0, 0.50f);// drawable will be stopping at index 0
            this.probabilities.put(1, 0.125f);// drawable will be stopping at index 1
            this.probabilities.put(2, 0.125f);// drawable will be stopping at index 2
            this.probabilities.put(3, 0.125f);//drawable will be stopping at index 3
            this.probabilities.put(4, 0.125f);// drawable will be stopping at index 4
            return;
        }
        this.probabilities = probabilities;
    }

    public void addCombinationsToAvoid(int[] combinations) {
        combinationsToAvoidList.add(combinations);
    }

    /**
     * Column budgets come from setSpinCount: 40, 45 and 50 steps for columns 0, 1 and 2.
     */
    public void spin(ActivitySlotMachine.OnSpinComplete onSpinComplete) {
        if (isSpinning) return; // Already spinning, return

        isSpinning = true;
        // Called without a null check, so setOnSpinningStatusListener must be called before spin.
        spinningStatusListener.onSpinStarted();
        this.iOnSpinComplete = onSpinComplete;
        // Assigns the outer int; inside ScrollingRecyclerView the name spinsCount refers to that
        // class's own array.
        spinsCount = 50;
        for (int i = 0; i < columnCount; i++) {
            columns.get(i).resetAndSpin(setSpinCount(i), i);
        }

        // Play spin start sound
        if (spinStartMediaPlayer != null) {
            // Rewinds so the reel sound starts from the beginning on every spin.
            spinStartMediaPlayer.seekTo(0);
            spinStartMediaPlayer.start();
        }
    }

    //avoid jackpock
    public void avoid(SlotModel slotModel) {
        // Scans by equals and adds only when no entry matches, so repeated calls keep one copy.
        boolean isPresent = false;
        for (SlotModel m : listToAvoidJackpock) {
            if (m.equals(slotModel)) {
                isPresent = true;
            }
        }
        if (!isPresent) {
            this.listToAvoidJackpock.add(slotModel);
        }
    }

    public void allow(SlotModel slotModel) {
        // Removes by equality; nothing changes if the model was never added.
        this.listToAvoidJackpock.remove(slotModel);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Release MediaPlayer instances to free up resources
        if (spinStartMediaPlayer != null) {
            spinStartMediaPlayer.release();
            // Nulled after release so the null checks elsewhere skip the released player.
            spinStartMediaPlayer = null;
        }
        if (spinCompletedMediaPlayer != null) {
            spinCompletedMediaPlayer.release();
            spinCompletedMediaPlayer = null;
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Pause the sounds when the view is not visible
        if (visibility != View.VISIBLE) {
            // Sounds are only paused here; nothing resumes them when the view becomes visible
            // again.
            if (spinStartMediaPlayer != null && spinStartMediaPlayer.isPlaying()) {
                spinStartMediaPlayer.pause();
            }
            if (spinCompletedMediaPlayer != null && spinCompletedMediaPlayer.isPlaying()) {
                spinCompletedMediaPlayer.pause();
            }
        }
    }

    private int setSpinCount(int column) {
        // Each later column gets 5 more steps, so three columns run 40, 45 and 50 steps and tend
        // to stop left to right.
        return (40 + column * 5);
    }

    public interface OnSpinningStatusListener {
        void onSpinStarted();

        void onSpinCompleted(int[] results);
    }

    class ScrollingRecyclerView extends NonScrollableRecyclerView {
        /**
         * Steps left for this reel; only index currentColumn is used. onStop decrements it once
         * per counted scroll, and -1 means the reel has stopped.
         */
        private int[] spinsCount = new int[columnCount];
        private int[] totalCount = new int[columnCount];
        /**
         * resetAndSpin sets the entry to 40 and nothing advances it, so every step targets a
         * position just past 40.
         */
        private int[] previousTarget = new int[columnCount];
        /**
         * Stays -1 until resetAndSpin, which keeps onScrollStateChanged from stepping a reel that
         * was never spun.
         */
        private int currentColumn = -1;

        public ScrollingRecyclerView(@NonNull Context context) {
            super(context);
            initSnapHelper();
        }

        public ScrollingRecyclerView(@NonNull Context context,
                                     @Nullable AttributeSet attrs) {
            super(context, attrs);
            initSnapHelper();
        }

        public ScrollingRecyclerView(@NonNull Context context,
                                     @Nullable AttributeSet attrs,
                                     int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initSnapHelper();
        }

        private void initSnapHelper() {
            // Snapping settles each scroll on a whole item.
            LinearSnapHelper snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(this);
        }

        public void spin() {
            if (getAdapter() != null) {
                int total = getAdapter().getItemCount();
                if (total == 0) return;
                // Adds 1 to size-2 to the base: with 5 items nextInt(3) yields 0 to 2, so target
                // is 41 to 43. Each column needs at least 3 items, because nextInt rejects a bound
                // below 1.
                int target = previousTarget[currentColumn] + (new Random().nextInt(data.get(currentColumn).size() - 2) + 1);
                // Wrap back to the start when the target reaches the end of the list
                if (target >= total - 1) {
                    target = 0;
                }
                // Based on probability set chance of getting a specific element in column 1
                if (result[0] == -1 && currentColumn == 0 && spinsCount[currentColumn] <= 0 && probabilities != null) {
                    // Only on the final step, once the count is 0 or less, is the target moved
                    // forward to the next position whose id is the drawn index plus 1; a draw of 0
                    // seeks id 1.
                    target = getSameDrawable(selectSlotBasedOnProbability(target) + 1, target);
                }
                // Based on probability set chance of getting a specific element in column 2
                if (result[1] == -1 && currentColumn == 1 && spinsCount[currentColumn] <= 0 && probabilities != null) {
                    target = getSameDrawable(selectSlotBasedOnProbability(target) + 1, target);
                }
                if (currentColumn != 0 && spinsCount[currentColumn] <= 0 && result[currentColumn - 1] == -1) {
                    // While the reel to the left has no result, a right-hand reel gets 10 more
                    // steps instead of stopping, so reels finish in order.
                    spinsCount[currentColumn] = spinsCount[currentColumn] + 10;
                }
                // If first two elements are same then scroll to that element or (scroll to the element using probability to be equal to first element)
                if (result[0] != -1 && result[0] == result[1] && currentColumn == 2 && spinsCount[currentColumn] <= 0) {
                    // Only when the first two results match does the last reel's final target come
                    // from getLastColumnTargetPosition.
                    target = getLastColumnTargetPosition(target);
                }
                // scrollListener false makes onStop count this scroll as a step.
                smoothScrollToPositionWithAnimation(target, false);
            }
        }

        /**
         * Walks forward one position at a time, wrapping the index by the data size, until the id
         * matches; with ids [1, 2, 3], seeking 3 from 4 checks index 1 (id 2), then index 2 (id
         * 3), and returns 5. The id must exist in the column's data or the recursion never stops.
         */
        public int getSameDrawable(int firstDrawable, int scrollPosition) {
            int drawable = data.get(currentColumn).get(scrollPosition % data.get(currentColumn).size()).getId();
            if (firstDrawable == drawable) return scrollPosition;
            return getSameDrawable(firstDrawable, scrollPosition + 1);
        }

        @Override
        public void onScrollStateChanged(int state) {
            super.onScrollStateChanged(state);
            if (state == SCROLL_STATE_IDLE) {
                // Each finished scroll that goes idle starts the next step while the count is
                // still zero or more and not every column has a result.
                if (currentColumn != -1 && spinsCount[currentColumn] >= 0 && spinnedColumns < SlotMachineView.this.columnCount)
                    spin();
            }
        }

        /**
         * scrollListener true marks a positioning scroll that plays the stop sound but skips all
         * step counting.
         */
        public void smoothScrollToPositionWithAnimation(final int position,
                                                        boolean scrollListener) {
            int finalPosition = position;
            final boolean forceScroll = scrollListener;
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
                @Override
                protected int getVerticalSnapPreference() {
                    // Both preferences are SNAP_TO_START, so the target item lines up with the
                    // reel's top edge.
                    return LinearSmoothScroller.SNAP_TO_START;
                }

                @Override
                protected int getHorizontalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }

                @Override
                protected void onStart() {
                    super.onStart();
                }

                @Override
                protected void onStop() {
                    super.onStop();
                    // Play spin stop sound
                    if (spinCompletedMediaPlayer != null) {
                        // Runs after every scroll, so the stop sound plays once per step.
                        spinCompletedMediaPlayer.seekTo(0);
                        spinCompletedMediaPlayer.start();
                    }
                    if (forceScroll) return;
                    if (spinsCount[currentColumn] == 0) {
                        // The last reel may not record before the other two have; if it would, its
                        // budget is refilled to 50 and it steps again, returning before the
                        // decrement.
                        if (currentColumn >= 2 && (result[0] == -1 || result[1] == -1) && spinsCount[currentColumn] == 0) {
                            spinsCount[currentColumn] = setSpinCount(currentColumn);
                            columns.get(currentColumn).spin();
                            return;
                        }
                        // Stores the id of the item at the landing position, wrapped by the data
                        // size; the decrement below then leaves the count at -1, ending this reel.
                        result[currentColumn] = data.get(currentColumn).get(finalPosition % data.get(currentColumn).size()).getId();
                        spinnedColumns++;
                        spinsForCols[currentColumn] = true;
                        // Completion fires only from column 2 with all three results set; the
                        // refill above means that with three columns column 2 is always the last
                        // to record.
                        if (spinnedColumns >= SlotMachineView.this.columnCount) {
                            if (result[0] != -1 && result[1] != -1 && result[2] != -1 && currentColumn == 2 && spinsCount[currentColumn] == 0) {
                                isSpinning = false;
                                // Both callbacks receive the static result array itself, which the
                                // next resetAndSpin overwrites.
                                iOnSpinComplete.onSpinComplete(result);
                                spinningStatusListener.onSpinCompleted(result);
                                // Pause spin start sound if it's playing
                                if (spinStartMediaPlayer.isPlaying()) {
                                    spinStartMediaPlayer.pause();
                                }
                            }
                        }
                    }
                    // Runs after every counted step, including the one that recorded a result.
                    spinsCount[currentColumn]--;
                }
            };
            smoothScroller.setTargetPosition(finalPosition);
            getLayoutManager().startSmoothScroll(smoothScroller);
        }

        /**
         * With a probability map the wanted id is drawn rather than copied from result[1], then
         * the target moves forward to that id.
         */
        private int getLastColumnTargetPosition(int position) {
            if (currentColumn == 2) {
                int drawableToSame;
                if (probabilities == null) {
                    drawableToSame = result[1];
                } else
                    drawableToSame = selectSlotBasedOnProbability(position) + 1;
                position = getSameDrawable(drawableToSame, position);
                // When the matched pair's id belongs to an avoided item, the target jumps to the
                // next item with that id and one position further, so the last reel lands just
                // past it.
                if (listToAvoidJackpock.size() > 0) {
                    for (SlotModel slotModel : listToAvoidJackpock) {
                        if (result[0] == slotModel.getId() && result[0] == result[1]) {
                            position = getSameDrawable(result[1], position);
                            position++;
                            break;
                        }
                    }
                }

            }
            return position;
        }

        private int selectSlotBasedOnProbability(int position) {
            // Builds running sums of the map values in iteration order and returns the index of
            // the first sum at or above a random float in [0, 1); with the defaults a draw of 0.6
            // gives index 1. The result is a position in iteration order, not a map key, and
            // callers add 1 to seek it as an id.
            List<Float> probabilitySumList = new ArrayList<>();
            float sum = 0;
            for (float num : probabilities.values()) {
                sum += num;
                probabilitySumList.add(sum);
            }
            float rand = new Random().nextFloat();
            for (int i = 0; i < probabilitySumList.size(); i++) {
                if (rand <= probabilitySumList.get(i)) {
                    return i;
                }
            }
            // Reached only when the values sum below the draw; it then uses the wrapped position
            // plus 1.
            return position % data.get(currentColumn).size() + 1;
        }

        public void resetAndSpin(int spins, int col) {
            // Each column's call also clears the shared result array and spinnedColumns, which
            // wipes the previous spin's results.
            currentColumn = col;
            spinsForCols = new boolean[columnCount];
            spinsCount[currentColumn] = spins;
            totalCount[currentColumn] = spins;
            previousTarget[currentColumn] = 40;
            spinnedColumns = 0;
            result[0] = -1;
            result[1] = -1;
            result[2] = -1;
            spin();
        }
    }

}
