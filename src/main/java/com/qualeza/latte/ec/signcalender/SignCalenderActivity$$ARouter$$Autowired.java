/*
 * Copies the launching Intent's extras into SignCalenderActivity's four public fields, under the
 * keys "type", "integral", "coupon" and "sign". Extras that are absent leave those fields null.
 */
package com.qualeza.latte.ec.signcalender;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.qualeza.latte.ec.config.SignType;

public class SignCalenderActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SignCalenderActivity substitute = (SignCalenderActivity)target;
    substitute.type = substitute.getIntent().getStringExtra("type");
    substitute.integral = substitute.getIntent().getStringExtra("integral");
    substitute.coupon = substitute.getIntent().getStringExtra("coupon");
    // The cast throws ClassCastException if the "sign" extra holds a Serializable that is not a
    // SignType.
    substitute.sign = (SignType) substitute.getIntent().getSerializableExtra("sign");
  }
}
