/*
 * Resolves resource IDs by name at runtime by reflecting over the app's generated R inner classes,
 * which it finds from the Context's package name. A single instance, cached behind a
 * SoftReference, loads each R$ type class once; each public getter picks the matching class and
 * reads a static int field by name. A missing class or field throws nothing and yields -1. The
 * failure details built along the way are passed only to DebugLog.touchDebugFlag, which neither
 * logs nor throws.
 */
package com.util.support;

import android.content.Context;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;

public final class ResourceLookup
{
  /**
   * A soft reference lets the collector reclaim the cached lookup under memory pressure, after
   * which getInstance rebuilds it from the next Context passed in.
   */
  private static SoftReference instance;
  /**
   * Taken from the Context used at construction; calls with other Contexts reuse it until the
   * cached instance is reclaimed.
   */
  private String packageName;
  /**
   * Each class field stays null when its R type cannot be loaded, and lookups against it then
   * return -1.
   */
  private Class layoutClass;
  private Class animClass;
  private Class attrClass;
  private Class colorClass;
  private Class dimenClass;
  private Class drawableClass;
  private Class idClass;
  private Class integerClass;
  private Class stringClass;
  private Class styleClass;
  private Class styleableClass;

  /**
   * Makes eleven independent loads, each with its own catch, so a missing R type leaves only its
   * field null and the others still load.
   */
  private ResourceLookup(Context context)
  {
    this.packageName = context.getPackageName();
    try {
      // Nested classes use "$" in their binary name, so the package com.example.app gives
      // "com.example.app.R$layout".
      this.layoutClass = Class.forName(this.packageName + ".R$layout");
    } catch (ClassNotFoundException e) {
      e.getMessage();
      DebugLog.touchDebugFlag();
    }
    try {
      this.animClass = Class.forName(this.packageName + ".R$anim");
    } catch (ClassNotFoundException e) {
      e.getMessage();
      DebugLog.touchDebugFlag();
    }
    try {
      this.attrClass = Class.forName(this.packageName + ".R$attr");
    } catch (ClassNotFoundException e) {
      e.getMessage();
      DebugLog.touchDebugFlag();
    }
    try {
      this.colorClass = Class.forName(this.packageName + ".R$color");
    } catch (ClassNotFoundException e) {
      e.getMessage();
      DebugLog.touchDebugFlag();
    }
    try {
      this.dimenClass = Class.forName(this.packageName + ".R$dimen");
    } catch (ClassNotFoundException e) {
      e.getMessage();
      DebugLog.touchDebugFlag();
    }
    try {
      this.drawableClass = Class.forName(this.packageName + ".R$drawable");
    } catch (ClassNotFoundException e) {
      e.getMessage();
      DebugLog.touchDebugFlag();
    }
    try {
      this.idClass = Class.forName(this.packageName + ".R$id");
    } catch (ClassNotFoundException e) {
      e.getMessage();
      DebugLog.touchDebugFlag();
    }
    try {
      this.integerClass = Class.forName(this.packageName + ".R$integer");
    } catch (ClassNotFoundException e) {
      e.getMessage();
      DebugLog.touchDebugFlag();
    }
    try {
      this.stringClass = Class.forName(this.packageName + ".R$string");
    } catch (ClassNotFoundException e) {
      e.getMessage();
      DebugLog.touchDebugFlag();
    }
    try {
      this.styleClass = Class.forName(this.packageName + ".R$style");
    } catch (ClassNotFoundException e) {
      e.getMessage();
      DebugLog.touchDebugFlag();
    }
    try {
      this.styleableClass = Class.forName(this.packageName + ".R$styleable");
    } catch (ClassNotFoundException e) {
      e.getMessage();
      DebugLog.touchDebugFlag();
    }
  }

  public static int getDimen(Context context, String fieldName) {
    ResourceLookup lookup = getInstance(context);
    return lookup.getResId(lookup.dimenClass, fieldName);
  }

  /**
   * Returns the int value of the named static field, or -1 when the class is null or the field
   * cannot be read.
   */
  private int getResId(Class resClass, String fieldName)
  {
    int resId = -1;
    // A null class means the constructor could not load this R type, so the result stays -1.
    if (resClass == null) {
      StringBuilder usage = new StringBuilder();
      usage.append("getRes(null,");
      usage.append(fieldName);
      usage.append(")");
      DebugLog.touchDebugFlag();
      StringBuilder suggest = new StringBuilder();
      suggest.append("ResClass is not initialized. Please make sure you have added neccessary resources. Also make sure you have ");
      suggest.append(this.packageName);
      suggest.append(".R$* configured in obfuscation. field=");
      suggest.append(fieldName);
      DebugLog.touchDebugFlag();
    } else {
      try {
        Field field = resClass.getField(fieldName);
        // The field is static, so the object passed to getInt is ignored.
        resId = field.getInt(fieldName);
      }
      catch (Exception e) {
        // Reached when no public field has that name or it cannot be read as an int; the result
        // stays -1.
        StringBuilder usage = new StringBuilder();
        usage.append("getRes(");
        usage.append(resClass.getName());
        usage.append(", ");
        usage.append(fieldName);
        usage.append(")");
        DebugLog.touchDebugFlag();
        DebugLog.touchDebugFlag();
        e.getMessage();
        DebugLog.touchDebugFlag();
      }
    }

    return resId;
  }

  /**
   * Builds a new lookup when none has been cached or the cached one was reclaimed, and returns the
   * strong local reference so the new lookup cannot be cleared before the caller gets it.
   */
  private static ResourceLookup getInstance(Context context) { if ((instance == null) || (instance.get() == null)) {
      ResourceLookup lookup = new ResourceLookup(context);
      instance = new SoftReference(lookup);
      return lookup;
    }
    return (ResourceLookup)instance.get();
  }

  /**
   * For example, getDrawable(context, "icon") returns R$drawable.icon, or -1 if that field or
   * class is missing.
   */
  public static int getDrawable(Context context, String fieldName) {
    ResourceLookup lookup = getInstance(context);
    return lookup.getResId(lookup.drawableClass, fieldName);
  }
  public static int getId(Context context, String fieldName) {
    ResourceLookup lookup = getInstance(context);
    return lookup.getResId(lookup.idClass, fieldName);
  }
  public static int getLayout(Context context, String fieldName) {
    ResourceLookup lookup = getInstance(context);
    return lookup.getResId(lookup.layoutClass, fieldName);
  }
  public static int getStyle(Context context, String fieldName) {
    ResourceLookup lookup = getInstance(context);
    return lookup.getResId(lookup.styleClass, fieldName);
  }
}
