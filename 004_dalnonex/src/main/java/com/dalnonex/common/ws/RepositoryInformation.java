/*
 * Connection details for a repository: URL, HTTP user name, password and a security token, kept as
 * a cloneable, serializable bean mapped by the XFire Aegis binding. The token setter and the two
 * constructors that take a token log an error with a stack trace when the token is null or empty
 * and the registry flag rp.enableNullTokenCheck is on. compare matches on URL and, optionally, the
 * credentials. makeCopy returns a field-by-field copy.
 */
package com.dalnonex.common.ws;

import com.dalnonex.common.properties.PropertyRegistry;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/common", extensibleAttributes = false, extensibleElements = false)
public class RepositoryInformation implements Cloneable, Serializable {
    /**
     * Unique id used during serialization
     */
    private static final long serialVersionUID = 1L;

    public String getURL() {
         return m_URL;
     }

     public void setURL(String newURL) {
         m_URL = newURL;
     }

     public String getUserName() {
         return m_userName;
     }

     public void setUserName(String newUserName) {
         m_userName = newUserName;
     }

     public String getPassword() {
         return m_password;
     }

     public void setPassword(String newPassword) {
         m_password = newPassword;
     }

     public String getSecurityToken() {
         return m_securityToken;
     }

     public void setSecurityToken(String newSecurityToken) {
         m_securityToken = newSecurityToken;
         // The token is stored before the check, so logging never blocks the assignment. The null
         // test comes first so isEmpty is not called on null, and the registry lookup runs only
         // for a null or empty token.
         if((newSecurityToken == null || newSecurityToken.isEmpty())
                 && PropertyRegistry.getBoolean("rp.enableNullTokenCheck")) {
             // The Throwable is never thrown; it only carries the caller's stack trace into the
             // log entry.
             s_oLog.error("token set to null: " + newSecurityToken, new Throwable());
         }
     }

     /**
      * Leaves every field null and skips the null-token check, so a bean built here and filled in
      * later logs only through setSecurityToken.
      */
     public RepositoryInformation() {
     }

     public RepositoryInformation(String securityToken) {
         m_securityToken = securityToken;
         if((securityToken == null || securityToken.isEmpty())
                 && PropertyRegistry.getBoolean("rp.enableNullTokenCheck")) {
             s_oLog.error("token set to null: " + securityToken, new Throwable());
         }
     }

     public RepositoryInformation(String url, String httpUserName, String httpPassword, String securityToken) {
         m_URL = url;
         m_userName = httpUserName;
         m_password = httpPassword;
         m_securityToken = securityToken;
         if((securityToken == null || securityToken.isEmpty())
                 && PropertyRegistry.getBoolean("rp.enableNullTokenCheck")) {
             s_oLog.error("token set to null: " + securityToken, new Throwable());
         }
     }

     public RepositoryInformation makeCopy() {
         try {
             // Object.clone copies each field reference; all fields are immutable Strings, so the
             // copy is independent in practice.
             return (RepositoryInformation) super.clone();
         } catch (CloneNotSupportedException e) {
             // The class implements Cloneable, so this branch is not reached by Object.clone; null
             // is returned only in that case.
             return null;
         }
     }

     public boolean compare(RepositoryInformation repoInfo, boolean urlOnly) {
         if ((repoInfo.m_URL != null) && (m_URL != null)) {
             if (!repoInfo.m_URL.equalsIgnoreCase(m_URL))
                 return false;
         } else {
             if ((repoInfo.m_URL != null) || (m_URL != null))
                 return false;
         }
         // With urlOnly set to true, only the URL check above decides the result.
         if (!urlOnly) {
             if ((repoInfo.m_userName != null) && (m_userName != null)) {
                 if (!repoInfo.m_userName.equalsIgnoreCase(m_userName))
                     return false;
             } else {
                 if ((repoInfo.m_userName != null) || (m_userName != null))
                     return false;
             }
             if ((repoInfo.m_password != null) && (m_password != null)) {
                 if (!repoInfo.m_password.equals(m_password))
                     return false;
             } else {
                 if ((repoInfo.m_password != null) || (m_password != null))
                     return false;
             }
         }
         return true;
     }

     /**
      * Field initializers run before any constructor body, so declaring these after the
      * constructors still gives each field its initial null first.
      */
     private String m_URL = null;
     private String m_userName = null;
     private String m_password = null;
     private String m_securityToken = null;
     private static Log s_oLog = LogFactory.getLog(RepositoryInformation.class);
}
