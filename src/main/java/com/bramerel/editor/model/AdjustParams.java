/*
 * Holds one adjustable setting: a kind code, min and max bounds, a start value and a 0.5 step.
 */
package com.bramerel.editor.model;

public class AdjustParams {
    public int kind;

    public float value;

    public float step = 0.5f;
    public float min;
    public float initial;
    public float max;

    public AdjustParams(int kind, float min, float initial, float max) {
        this.kind = kind;
        this.min = min;
        this.initial = initial;
        this.max = max;
        // The current value starts at the initial one.
        this.value = initial;
    }
}
