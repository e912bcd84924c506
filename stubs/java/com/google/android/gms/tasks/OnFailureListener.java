package com.google.android.gms.tasks;

/** Stand-in for the Play services task listener: called with the exception of a failed task. */
public interface OnFailureListener {
    void onFailure(Exception e);
}
