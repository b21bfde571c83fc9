/*
 * A data holder for one page of linked children: a total count and the list of child entries, read
 * only through getters.
 */
package ltd.hyct.role_parent.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the parent's linked children, as parent/serchChildren answers it.
 */
public class ChildBean {

    private int total;
    /**
     * Starts as an empty list.
     */
    private List<ItemsBean> items = new ArrayList<>();

    public int getTotal() {
        return total;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One child: user id, user name and image.
     */
    public static class ItemsBean {
        private String userId;
        private String userName;
        private String userImg;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserImg() {
            return userImg;
        }
    }
}
