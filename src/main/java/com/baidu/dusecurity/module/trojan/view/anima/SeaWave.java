/*
 * Animates a filled wave that scrolls sideways, shaded from the deep color at the bottom to the
 * shallow color at the top. onDraw either rebuilds a cubic-Bezier path from offset on every frame
 * or, once cached is set, draws the prebuilt path at index offset from the static list that
 * set_animData picked and prepareWaveData filled. Those lists and flags are static, so all
 * instances share them. startTimer runs a SeaWaveTimerTask every 30 ms until stopTimer cancels it.
 */
package com.baidu.dusecurity.module.trojan.view.anima;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.dusecurity.module.trojan.ScanState;
import com.baidu.dusecurity.util.AppContext;

import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

public class SeaWave extends View {
    private int shallowColor;
    private int deepColor;
    private int offset;
    private int waveLen;
    private int amplitude;
    private int speed;
    private Timer timer;
    private Paint paint;
    private Path path;
    private Shader gradient;
    /**
     * Set only through markThreadStarted and markCached, each of which always returns true;
     * nothing here sets them back to false.
     */
    static boolean threadStarted = false;
    static boolean cached = false;
    private static CopyOnWriteArrayList currentWave = null;
    static CopyOnWriteArrayList primaryWaves = new CopyOnWriteArrayList();
    static CopyOnWriteArrayList secondaryWaves = new CopyOnWriteArrayList();
    static CopyOnWriteArrayList tertiaryWaves = new CopyOnWriteArrayList();
    SeaWaveHandler handler;
    private int animType;
    int width;
    int height;

    public SeaWave(Context context) {
        super(context);
        offset = 0;
        waveLen = 300;
        amplitude = 20;
        animType = 1;
        speed = 2;
        width = 0;
        height = 0;
        paint = new Paint();
        path = new Path();
    }

    public SeaWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        offset = 0;
        waveLen = 300;
        amplitude = 20;
        animType = 1;
        speed = 2;
        width = 0;
        height = 0;
        paint = new Paint();
        path = new Path();
    }

    public SeaWave(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        offset = 0;
        waveLen = 300;
        amplitude = 20;
        animType = 1;
        speed = 2;
        width = 0;
        height = 0;
        paint = new Paint();
        path = new Path();
    }

    /**
     * Each pass adds two cubic halves: y goes from 0 down to amp over len, then back to 0 over the
     * next len, with control points len/3 in. It starts at x = offset + 2 len + width and moves
     * left 2 len per pass until (index + 2) × len reaches width, then closes through the bottom
     * corners. E.g. width 300, len 100 and offset 0 end passes at 300, 100 and -100, stopping
     * since 400 ≥ 300.
     */
    static Path createWavePath(int offset, int amp, int len, int width,
                               int height) {
        Path path = new Path();
        int dx = len * 2 + width;
        path.moveTo(offset + dx, 0.0F);
        int index = -2;
        while (true) {
            int x = index * len;
            path.cubicTo(offset
                    + (width - x - len / 3), 0.0F, offset
                    + (width - (index + 1) * len + len / 3), amp,
                    offset
                            + (width - (index + 1) * len), amp);
            x = index + 1;
            path.cubicTo(offset
                    + (width - x * len - len / 3), amp,
                    offset
                            + (width - (x + 1) * len + len / 3), 0.0F, offset
                            + (width - (x + 1) * len), 0.0F);
            x += 1;
            if (x * len >= width) {
                break;
            }
            index = x;
        }
        path.lineTo(0.0F, height);
        path.lineTo(width, height);
        path.close();
        return path;
    }

    // Builds the cached wave paths for the given state, once per list
    static void prepareWaveData(int state, int width, int height) {
        int waveLenDp = 120;
        int amplitudeDp = 8;
        CopyOnWriteArrayList waves;
        switch (state) {
            case 1:
                waves = primaryWaves;
                break;
            case 2:
                waveLenDp = 130;
                amplitudeDp = 6;
                waves = secondaryWaves;
                break;
            case 3:
                waveLenDp = 100;
                amplitudeDp = 10;
                waves = tertiaryWaves;
                break;
            default:
                waves = primaryWaves;
                break;
        }
        if (waves.size() <= 0) {
            new StringBuilder("PrepareScanWaveData state: ").append(String.valueOf(state));
            int len = (int) DensityUtil.dp(AppContext.context, waveLenDp);
            int amp = (int) DensityUtil.dp(AppContext.context, amplitudeDp);
            for (int index = 0; index <= len * 2; index++) {
                waves.add(index,
                        ScanState.current == ScanState.defaultState
                        ? createReverseWavePath(index, amp, len, width, height)
                        : createWavePath(-index, amp, len, width, height));
            }
        }
    }

    /**
     * Works like createWavePath but is laid out left to right from x = offset - 2 len, so a
     * growing offset moves it right; with offset 0, len 100 and width 300 the half-wave ends fall
     * at -100, 0, 100, 200, 300 and 400.
     */
    static Path createReverseWavePath(int offset, int amp, int len, int width,
                                      int height) {
        Path path = new Path();
        path.moveTo(-len * 2 + offset, 0.0F);
        int index = -2;
        while (true) {
            int x = index * len;
            path.cubicTo(x + len / 3 + offset, 0.0F, (index + 1) * len
                    - len / 3 + offset, amp, (index + 1) * len
                    + offset, amp);
            x = index + 1;
            path.cubicTo(x * len + len / 3 + offset, amp,
                    (x + 1) * len - len / 3 + offset, 0.0F,
                    (x + 1) * len + offset, 0.0F);
            x += 1;
            if (x * len >= width) {
                break;
            }
            index = x;
        }
        path.lineTo(0.0F, height);
        path.lineTo(width, height);
        path.close();
        return path;
    }

    static boolean markThreadStarted() {
        threadStarted = true;
        return true;
    }

    static boolean markCached() {
        cached = true;
        return true;
    }

    /**
     * Timer(true) runs on a daemon thread, and the task starts at once and repeats every 30 ms. A
     * second call creates another Timer while the first keeps running, so stopTimer must come
     * first.
     */
    public final void startTimer() {
        if (handler == null) {
            handler = getHandler();
        }
        SeaWaveTimerTask task = new SeaWaveTimerTask(this);
        timer = new Timer(true);
        timer.schedule(task, 0L, 30L);
    }

    public final void setColors(int deepColor, int shallowColor) {
        setM_deep_color(deepColor);
        setM_shallow_color(shallowColor);
    }

    public final void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public SeaWaveHandler getHandler() {
        return new SeaWaveHandler(this);
    }

    public int getM_amplitude() {
        return this.amplitude;
    }

    public int getM_deep_color() {
        return this.deepColor;
    }

    public int getM_offset() {
        return this.offset;
    }

    public int getM_shallow_color() {
        return this.shallowColor;
    }

    public int getM_speed() {
        return this.speed;
    }

    public int getM_wave_len() {
        return this.waveLen;
    }

    /**
     * When cached, an offset at or past the list size draws the last path; a null or empty list
     * draws nothing. The final invalidate requests the next frame, so drawing continues for as
     * long as the view is shown.
     */
    protected void onDraw(Canvas canvas) {
        paint.setAntiAlias(true);
        paint.setShader(gradient);
        if (cached) {
            if (currentWave != null && currentWave.size() > 0) {
                int i = currentWave.size();
                if (offset >= i) {
                    canvas.drawPath((Path) currentWave.get(i - 1), paint);
                    new StringBuilder("waveCurrentList size:").append(String.valueOf(currentWave.size()))
                            .append("offset: ").append(String.valueOf(offset));
                } else {
                    canvas.drawPath((Path) currentWave.get(offset), paint);
                }
            }
        } else {
            this.path = createWavePath(offset, amplitude, waveLen,
                    width, height);
            canvas.drawPath(path, paint);
        }
        invalidate();
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
        // Rebuilt on every layout from the colors set at that time, so setColors takes effect at
        // the next layout.
        gradient = new LinearGradient(width / 2, height, width / 2,
                0.0F, new int[]{getM_deep_color(),
                getM_shallow_color()}, new float[]{0.0F, 1.0F},
                Shader.TileMode.REPEAT);
        // Checks only threadStarted, so each layout before markThreadStarted is called starts
        // another SeaWaveThread.
        if (!threadStarted) {
            new SeaWaveThread(this).start();
        }
    }

    public void setM_amplitude(int amplitude) {
        // Passes the argument through DensityUtil.dp, as setM_wave_len does, whereas the
        // constructor defaults of 20 and 300 are stored unchanged.
        this.amplitude = (int) DensityUtil.dp(getContext(), amplitude);
    }

    public void setM_deep_color(int deepColor) {
        this.deepColor = deepColor;
    }

    public void setM_offset(int offset) {
        this.offset = offset;
    }

    public void setM_shallow_color(int shallowColor) {
        this.shallowColor = shallowColor;
    }

    public void setM_speed(int speed) {
        this.speed = speed;
    }

    public void setM_wave_len(int waveLen) {
        this.waveLen = (int) DensityUtil.dp(getContext(), waveLen);
    }

    /**
     * Case 3 leaves the switch and reaches the tertiary assignment, while 1, 2 and all other
     * values return earlier. currentWave is static, so this changes the list for every SeaWave,
     * and that list stays empty until prepareWaveData runs for the matching state.
     */
    public void set_animData(int animType) {
        this.animType = animType;
        switch (animType) {
            case 1:
            default:
                currentWave = primaryWaves;
                return;
            case 2:
                currentWave = secondaryWaves;
                return;
            case 3:
        }
        currentWave = tertiaryWaves;
    }
}
