/*
 * Maps one row of my_app, an app entry kept for a user, and builds such rows from the two server
 * list item types. equals reports whether a stored row matches a fetched item on its displayed
 * fields, and toDbApp copies the shared fields from either item type into a new row.
 */
package com.prividor.edu.plat.main.model.entity.myapp;

import com.prividor.edu.core.common.db.annotation.Column;
import com.prividor.edu.core.common.db.annotation.ID;
import com.prividor.edu.core.common.db.annotation.Table;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.plat.main.model.entity.http.HttpCateAppList;
import com.prividor.edu.plat.main.model.entity.http.HttpMyAppList;

@Table(name = "my_app")
public class DbMyApp {
    @ID
    @Column(name = "_id")
    public Integer _id;

    @Column(name = "user_id")
    public Long userId;

    @Column(name = "app_id", length = 20)
    public String id;

    @Column(name = "app_order")
    public Integer order;

    @Column(name = "app_type")
    public Integer type;

    @Column(name = "app_version", length = 10)
    public String version;

    @Column(name = "app_name", length = 40)
    public String name;

    @Column(name = "app_icon", length = 200)
    public String icon;

    @Column(name = "app_page", length = 100)
    public String page;
    
    /**
     * Has no Column annotation, so it is not one of the mapped columns; starts as false.
     */
    public boolean newVersion = false;
    
    /**
     * Overloads rather than overrides Object.equals; id and order are not compared, so entries
     * that differ only in those still match.
     */
    public boolean equals(HttpMyAppList.AppItem item)
    {
        if(!StringUtils.equals(version, item.version))
            return false;
        if(!StringUtils.equals(name, item.name))
            return false;
        if(type != item.type)
            return false;
        if(!StringUtils.equals(icon, item.icon))
            return false;
        if(!StringUtils.equals(page, item.page))
            return false;
        
        return true;
    }
    
    /**
     * In the result _id, userId and order stay null and newVersion stays false; callers set them
     * if they need them.
     */
    public static DbMyApp toDbApp(HttpMyAppList.AppItem appItem)
    {
        DbMyApp app = new DbMyApp();
        
        app.id = appItem.id;
        app.name = appItem.name;
        app.type = appItem.type;
        app.version = appItem.version;
        app.icon = appItem.icon;
        app.page = appItem.page;
        
        return app;
    }
    
    /**
     * Same field copy as above, for items from the category app list.
     */
    public static DbMyApp toDbApp(HttpCateAppList.AppItem appItem)
    {
        DbMyApp app = new DbMyApp();
        
        app.id = appItem.id;
        app.name = appItem.name;
        app.type = appItem.type;
        app.version = appItem.version;
        app.icon = appItem.icon;
        app.page = appItem.page;
        
        return app;
    }

}
