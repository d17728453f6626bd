/*
 * Copies the double extra "money" from the target activity's launching intent into its money
 * field, keeping the field's current value when the extra is absent, after looking up the
 * serialization service through ARouter.
 */
package com.qualeza.latte.ec.mine.delegate;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MineWithDrawShopDelegate$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MineWithDrawShopDelegate substitute = (MineWithDrawShopDelegate)target;
    substitute.money = substitute.getIntent().getDoubleExtra("money", substitute.money);
  }
}
