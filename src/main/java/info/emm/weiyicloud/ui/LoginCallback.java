/*
 * Callback that receives the LoginRespose delivered on a successful login.
 */
package info.emm.weiyicloud.ui;

import info.emm.weiyicloud.model.LoginRespose;

public interface LoginCallback {
  void onLoginSuccess(LoginRespose response);
}
