/*
 * Fills SignAccountActivity.appLive from the int extra "appLive" of the activity's launching
 * intent. If the extra is absent, the field keeps its current value. inject expects a
 * SignAccountActivity, and any other object fails the cast.
 */
package com.qualeza.latte.ec.sign;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SignAccountActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SignAccountActivity substitute = (SignAccountActivity)target;
    substitute.appLive = substitute.getIntent().getIntExtra("appLive", substitute.appLive);
  }
}
