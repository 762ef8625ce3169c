// Stand-in for the HMS task library's failure listener: called by Task with its exception.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
