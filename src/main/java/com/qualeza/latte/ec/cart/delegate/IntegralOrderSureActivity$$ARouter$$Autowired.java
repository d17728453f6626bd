/*
 * Copies IntegralOrderSureActivity's four routed fields from the Intent that started it: the
 * extras "id", "skuId", "num" and "type" go into goodsId, skuId, nums and type. Each current field
 * value is passed as the default, so a missing extra leaves that field unchanged.
 */
package com.qualeza.latte.ec.cart.delegate;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class IntegralOrderSureActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    IntegralOrderSureActivity substitute = (IntegralOrderSureActivity)target;
    substitute.goodsId = substitute.getIntent().getIntExtra("id", substitute.goodsId) ;
    substitute.skuId = substitute.getIntent().getIntExtra("skuId", substitute.skuId) ;
    substitute.nums = substitute.getIntent().getIntExtra("num", substitute.nums) ;
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type) ;
  }
}
