/*
 * MVP presenter base that holds its view through a weak reference, so getView returns null before
 * attach, after onDettach, or once the view is collected.
 */
package ltd.hyct.common.base;

import java.lang.ref.WeakReference;

/*
 * MVP Presenter 基类
 */
public class BasePresenter<V>  {

    public V mView;
    public WeakReference<V> wrf;

    public  void attach(V view){
        this.wrf = new WeakReference<V>(view);
    }

    public V getView(){
        if (isattach()){
            return this.wrf.get();
        }
        return null;
    }


    public void onDettach(){
        if (this.wrf!=null){
            this.wrf = null;
        }
    }

    public boolean isattach(){
        return this.wrf!= null && wrf.get()!=null;
    }
}
