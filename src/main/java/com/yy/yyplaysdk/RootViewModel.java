/*
 * Groups one instance of each screen model. reset clears the login model's localProto and then
 * hides everything. hideAll sets show to false on the download, login, pay and FcmSubmitModel
 * instances.
 */
package com.yy.yyplaysdk;

public class RootViewModel extends kvo.ObservableObject {

    public DownloadModel downloadModel = new DownloadModel();
    public AccountLoginModel loginModel = new AccountLoginModel();
    public PayViewModel payModel = new PayViewModel();
    public FcmSubmitModel fcmModel = new FcmSubmitModel();

    public RootViewModel() {
    }

    public void reset() {
        loginModel.localProto = null;
        hideAll();
    }

    public void hideAll() {
        downloadModel.setValue(DownloadModel.PROP_SHOW, false);
        loginModel.setValue(AccountLoginModel.PROP_SHOW, false);
        payModel.setValue(PayViewModel.PROP_SHOW, false);

        fcmModel.setValue(FcmSubmitModel.PROP_SHOW, false);
    }
}
