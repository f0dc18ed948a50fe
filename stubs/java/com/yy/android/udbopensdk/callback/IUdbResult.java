// Stand-in for the YY account login SDK (UDB): the type of every answer it hands to an OnResultListener.
package com.yy.android.udbopensdk.callback;

public interface IUdbResult {
}
