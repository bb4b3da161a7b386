/*
 * Routes permission results for a FragmentVideoDownloaded to its methods by request code. Code 37
 * sends a grant to requestSdcardSuccess and a denial to requestSdcardFailed, other codes do
 * nothing, and no rationale is ever asked for.
 */
package com.allenex.videodownloader.fragment;

import com.zhy.m.permission.PermissionProxy;

public class FragmentVideoDownloaded$$PermissionProxy implements PermissionProxy<FragmentVideoDownloaded> {

  @Override
  public void grant(FragmentVideoDownloaded source, int requestCode) {
    switch (requestCode) {
      case 37:
        source.requestSdcardSuccess();
        break;
    }
  }

  @Override
  public void denied(FragmentVideoDownloaded source, int requestCode) {
    switch (requestCode) {
      case 37:
        source.requestSdcardFailed();
        break;
    }
  }

  @Override
  public void rationale(FragmentVideoDownloaded source, int requestCode) {
    switch (requestCode) {
    }
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    return false;
  }
}
