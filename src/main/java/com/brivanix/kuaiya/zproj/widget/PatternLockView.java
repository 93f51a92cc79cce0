/*
 * Turns touches into a sequence of grid cells and hands the finished sequence to one of two
 * listeners. onSizeChanged fixes the grid geometry that addCellAt, the centre helpers and onDraw
 * all share; a gesture clears the old pattern, adds cells as the finger passes their circles, and
 * on release builds the digit string and calls submitPattern. clearRunnable, posted after a
 * recording or a failed check, wipes the pad a second later unless a new touch cancels it first.
 */
package com.brivanix.kuaiya.zproj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivanix.kuaiya.zproj.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 pattern pad. A pattern is the string of the touched cell indexes in order (0-8, row by row);
 * one with fewer than four cells is dropped. Mode 22 records: the pattern goes to
 * PatternGestureListener. Mode 33 checks: PatternUnlockListener.checkPattern decides, then
 * onUnlockSuccess or onUnlockFailed. While "lock_is_hide_line" is on the path is not drawn.
 */
public class PatternLockView extends View {
    /**
     * Each cell adds one digit, so the string's length equals the number of cells.
     */
    private static final int MIN_CELLS = 4;
    private static final long CLEAR_DELAY = 1000;
    private static final int ERROR_COLOR = Color.parseColor("#e61c1c");

    private Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Integer> selectedCells = new ArrayList<>();
    private float cellSize;
    private float offsetX;
    private float offsetY;
    private float touchX;
    private float touchY;
    private boolean drawing;
    private boolean error;
    /**
     * Any mode other than 22 takes the checking path in submitPattern.
     */
    private int mode = 22;
    private PatternGestureListener gestureListener;
    private PatternUnlockListener unlockListener;

    private Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public interface PatternGestureListener {
        void onPatternDrawn(String pattern);
    }

    public interface PatternUnlockListener {
        boolean checkPattern(String pattern);

        void onUnlockSuccess();

        void onUnlockFailed();
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cellPaint.setStrokeWidth(NumLockPanelView.dip2px(context, 2));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(NumLockPanelView.dip2px(context, 4));
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * 22 records a new pattern, 33 checks a drawn one. Clears what is drawn.
     */
    public void setMode(int mode) {
        this.mode = mode;
        clearPattern();
    }

    public void setGestureListener(PatternGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnUnlockListener(PatternUnlockListener listener) {
        unlockListener = listener;
    }

    /**
     * Hands a finished pattern on by mode; the view calls it when a gesture ends. Returns false for
     * a pattern too short or one that fails the check.
     */
    public boolean submitPattern(String pattern) {
        // Cancelling first keeps a clear posted for an earlier pattern from wiping this one.
        removeCallbacks(clearRunnable);
        // Three cells give a string of length 3, so the pad just clears and no listener hears of
        // it.
        if (pattern.length() < MIN_CELLS) {
            clearPattern();
            return false;
        }
        if (mode == 22) {
            gestureListener.onPatternDrawn(pattern);
            // The recorded pattern stays on screen for CLEAR_DELAY ms before clearRunnable wipes
            // it.
            postDelayed(clearRunnable, CLEAR_DELAY);
            return true;
        }
        if (unlockListener.checkPattern(pattern)) {
            // Cleared before onUnlockSuccess, so the pad is already empty when the listener acts.
            clearPattern();
            unlockListener.onUnlockSuccess();
            return true;
        }
        // error draws the path and the selected cells in ERROR_COLOR until the delayed clear
        // resets it.
        error = true;
        invalidate();
        postDelayed(clearRunnable, CLEAR_DELAY);
        unlockListener.onUnlockFailed();
        return false;
    }

    private void clearPattern() {
        selectedCells.clear();
        drawing = false;
        error = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        // Cells are square and the grid is centred: a 300x500 content area gives cellSize 100,
        // offsetX of padding plus 0 and offsetY of padding plus 100.
        cellSize = Math.min(width, height) / 3f;
        offsetX = getPaddingLeft() + (width - cellSize * 3) / 2;
        offsetY = getPaddingTop() + (height - cellSize * 3) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels any pending clear and starts from an empty pattern.
                removeCallbacks(clearRunnable);
                clearPattern();
                drawing = true;
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Historical points batched into this move are checked too, so a fast swipe still
                // catches cells it crossed between events.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                addCellAt(event.getX(), event.getY());
                // drawing goes false before the redraw, so the trailing segment to the finger
                // disappears.
                drawing = false;
                invalidate();
                StringBuilder pattern = new StringBuilder();
                for (int cell : selectedCells) {
                    pattern.append(cell);
                }
                submitPattern(pattern.toString());
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Adds the cell whose circle holds the point, once per pattern.
     */
    private void addCellAt(float x, float y) {
        touchX = x;
        touchY = y;
        if (cellSize > 0) {
            int column = (int) ((x - offsetX) / cellSize);
            int row = (int) ((y - offsetY) / cellSize);
            // The >= checks matter because the int cast rounds toward zero: a point 50 px left of
            // the grid with cellSize 100 gives -0.5, which casts to column 0.
            if (x >= offsetX && y >= offsetY && column < 3 && row < 3) {
                // With offsets 0 and cellSize 100, point (150, 250) gives column 1, row 2, cell 7
                // with centre (150, 250), and it counts if within radius 30.
                int cell = row * 3 + column;
                float dx = x - centerX(cell);
                float dy = y - centerY(cell);
                // Only the circle counts, not the whole square, so a finger can cross cell corners
                // without picking them; a cell already in the list is not added again.
                if (dx * dx + dy * dy <= radius() * radius() && !selectedCells.contains(cell)) {
                    selectedCells.add(cell);
                }
            }
        }
        invalidate();
    }

    private float centerX(int cell) {
        return offsetX + (cell % 3 + 0.5f) * cellSize;
    }

    private float centerY(int cell) {
        return offsetY + (cell / 3 + 0.5f) * cellSize;
    }

    private float radius() {
        return cellSize * 0.3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read on every draw, so a change to the preference shows on the next redraw.
        boolean hideLine = PrefsManager.getInstance().getBoolean("lock_is_hide_line");
        int pathColor = error ? ERROR_COLOR : Color.WHITE;
        for (int cell = 0; cell < 9; cell++) {
            // With hideLine on, selected cells look exactly like untouched ones.
            boolean shown = !hideLine && selectedCells.contains(cell);
            cellPaint.setStyle(Paint.Style.STROKE);
            cellPaint.setColor(shown ? pathColor : Color.WHITE);
            canvas.drawCircle(centerX(cell), centerY(cell), radius(), cellPaint);
            if (shown) {
                cellPaint.setStyle(Paint.Style.FILL);
                // A filled dot a third of the ring's radius marks a selected cell.
                canvas.drawCircle(centerX(cell), centerY(cell), radius() / 3, cellPaint);
            }
        }
        if (hideLine || selectedCells.isEmpty()) {
            return;
        }
        Path path = new Path();
        path.moveTo(centerX(selectedCells.get(0)), centerY(selectedCells.get(0)));
        for (int i = 1; i < selectedCells.size(); i++) {
            path.lineTo(centerX(selectedCells.get(i)), centerY(selectedCells.get(i)));
        }
        if (drawing) {
            // While the finger is down, the path runs on from the last cell to the touch point.
            path.lineTo(touchX, touchY);
        }
        pathPaint.setColor(pathColor);
        canvas.drawPath(path, pathPaint);
    }
}
