/*
 * Copies the "isFirst" boolean intent extra into ProvinceSelectActivity when ARouter injects it,
 * and keeps the field's current value when the extra is absent.
 */
package ltd.hyct.musicapp.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ProvinceSelectActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ProvinceSelectActivity substitute = (ProvinceSelectActivity)target;
    substitute.isFirst = substitute.getIntent().getBooleanExtra("isFirst", substitute.isFirst);
  }
}
