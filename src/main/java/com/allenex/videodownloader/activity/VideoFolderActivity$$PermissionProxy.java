/*
 * Routes permission results for VideoFolderActivity: a grant for request code 37 calls
 * requestSdcardSuccess and a denial calls requestSdcardFailed. Any other code is ignored,
 * rationale does nothing, and needShowRationale answers false for every code.
 */
package com.allenex.videodownloader.activity;

import com.zhy.m.permission.PermissionProxy;

public class VideoFolderActivity$$PermissionProxy implements PermissionProxy<VideoFolderActivity> {
  @Override
  public void grant(VideoFolderActivity source, int requestCode) {
    switch(requestCode) {
    case 37:
    source.requestSdcardSuccess();
    break;
    default:
    break;
    }
  }

  @Override
  public void denied(VideoFolderActivity source, int requestCode) {
    switch(requestCode) {
    case 37:
    source.requestSdcardFailed();
    break;
    default:
    break;
    }
  }

  @Override
  public void rationale(VideoFolderActivity source, int requestCode) {
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    return false;}
}
