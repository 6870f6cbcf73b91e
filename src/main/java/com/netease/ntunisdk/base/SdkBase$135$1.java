/*
 * Posted to the UI thread on success; hands the saved state to access$12100, then reports game
 * login success.
 */
package com.netease.ntunisdk.base;

final class SdkBase$135$1
  implements Runnable
{
  final SdkBase$135 callback;

  SdkBase$135$1(SdkBase$135 callback)
  {
    this.callback = callback;
  }

  @Override
  public final void run()
  {
    SdkBase.access$12100(this.callback.sdkBase, this.callback.state);
    SdkMgr.getInst().ntGameLoginSuccess();
  }
}
