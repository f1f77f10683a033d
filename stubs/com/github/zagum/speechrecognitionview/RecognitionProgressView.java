// Stand-in for speechrecognitionview's RecognitionProgressView: a row of coloured dots that
// circle while listening and grow into bars, scaled by the voice level, while speech is heard.
// It passes every recognizer callback on to the listener set on it. Only the members this app
// calls.
package com.github.zagum.speechrecognitionview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.view.View;

public class RecognitionProgressView extends View implements RecognitionListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int[] colors = new int[0];
    private int[] maxHeights = new int[0];
    private float radius, spacing, idleAmplitude, rotationRadius;
    private RecognitionListener listener;
    private boolean animating, speaking;
    private float rmsdB;
    private long startTime;

    public RecognitionProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        radius = 5 * density;
        spacing = 10 * density;
    }

    public void setColors(int[] colors) {
        this.colors = colors.clone();
        invalidate();
    }

    public void setBarMaxHeightsInDp(int[] heights) {
        maxHeights = new int[heights.length];
        for (int i = 0; i < heights.length; i++) {
            maxHeights[i] = (int) (heights[i] * density);
        }
        invalidate();
    }

    public void setCircleRadiusInDp(int radius) {
        this.radius = radius * density;
        invalidate();
    }

    public void setSpacingInDp(int spacing) {
        this.spacing = spacing * density;
        invalidate();
    }

    public void setIdleStateAmplitudeInDp(int amplitude) {
        idleAmplitude = amplitude * density;
    }

    public void setRotationRadiusInDp(int radius) {
        rotationRadius = radius * density;
    }

    public void setSpeechRecognizer(SpeechRecognizer recognizer) {
        recognizer.setRecognitionListener(this);
    }

    public void setRecognitionListener(RecognitionListener listener) {
        this.listener = listener;
    }

    /** Whether speech recognition is available on this device. */
    public boolean isRecognitionAvailable() {
        return SpeechRecognizer.isRecognitionAvailable(getContext());
    }

    /** Starts the animation. */
    public void play() {
        animating = true;
        startTime = SystemClock.uptimeMillis();
        postInvalidateOnAnimation();
    }

    /** Stops the animation and returns to resting dots. */
    public void stop() {
        animating = false;
        speaking = false;
        rmsdB = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int n = colors.length, tallest = (int) (2 * (radius + rotationRadius));
        for (int h : maxHeights) {
            tallest = Math.max(tallest, h);
        }
        int width = (int) Math.max(n * 2 * radius + Math.max(0, n - 1) * spacing, tallest);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthSpec),
                resolveSize(tallest + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = colors.length;
        float t = (SystemClock.uptimeMillis() - startTime) / 1000f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float x0 = cx - (n * 2 * radius + (n - 1) * spacing) / 2 + radius;
        // rmsdB runs from about -2 (silence) to 10 (loud).
        float level = Math.max(0, Math.min(1, (rmsdB + 2) / 12));
        for (int i = 0; i < n; i++) {
            paint.setColor(colors[i]);
            float x = x0 + i * (2 * radius + spacing), y = cy, half = radius;
            if (animating && speaking) {
                // A bar swings by at least the idle amplitude, up to its full height when loud.
                float max = i < maxHeights.length ? maxHeights[i] : 2 * radius;
                float amplitude = idleAmplitude + Math.max(0, max - 2 * radius - idleAmplitude) * level;
                half = radius + amplitude * (float) (0.5 + 0.5 * Math.sin(t * 3 * Math.PI + i)) / 2;
            } else if (animating) {
                // Waiting for speech: the dots circle the centre.
                double angle = t * Math.PI + i * 2 * Math.PI / n;
                x = cx + rotationRadius * (float) Math.cos(angle);
                y = cy + rotationRadius * (float) Math.sin(angle);
            }
            canvas.drawRoundRect(x - radius, y - half, x + radius, y + half, radius, radius, paint);
        }
        if (animating) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        if (listener != null) listener.onReadyForSpeech(params);
    }

    @Override
    public void onBeginningOfSpeech() {
        speaking = true;
        if (listener != null) listener.onBeginningOfSpeech();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        this.rmsdB = rmsdB;
        if (listener != null) listener.onRmsChanged(rmsdB);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        if (listener != null) listener.onBufferReceived(buffer);
    }

    @Override
    public void onEndOfSpeech() {
        speaking = false;
        if (listener != null) listener.onEndOfSpeech();
    }

    @Override
    public void onError(int error) {
        if (listener != null) listener.onError(error);
    }

    @Override
    public void onResults(Bundle results) {
        if (listener != null) listener.onResults(results);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        if (listener != null) listener.onPartialResults(partialResults);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        if (listener != null) listener.onEvent(eventType, params);
    }
}
