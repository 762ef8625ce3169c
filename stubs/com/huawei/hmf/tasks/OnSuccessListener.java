// Stand-in for the HMS task library's success listener: called by Task with its result.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
