// Stand-in for the UT analytics SDK (com.ut.mini), which no registry serves: records nothing.
package com.ut.mini;

/** Signs the analytics requests of an app key. */
public interface IUTRequestAuthentication {
    String getAppkey();
}
