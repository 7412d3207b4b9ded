/*
 * Holds the validation messages for a download request form, one per required field plus one for a
 * refused email address, served through ResourceBundle lookup by key.
 */
package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * Validation messages for the download form.
 */
public class CTLiteDownloadForm extends ListResourceBundle
{
    /**
     * None of these values contain placeholders, so they can be shown as they are, without any
     * formatting step.
     */
    private static final Object[][] validationMessages =
    {
        {"Error.InvalidFirstName"           , "First name is required"},
        {"Error.InvalidLastName"            , "Last name is required"},
        {"Error.InvalidEmail"               , "A valid email address is required"},
        {"Error.InvalidCompany"             , "Company name is required"},
        {"Error.InvalidTitle"               , "Title is required"},
        {"Error.InvalidCloudFoundryUserName", "Cloud Foundry user name is required"},
        {"Error.InvalidCloudFoundryPassword", "Cloud Foundry password is required"},
        {"Error.EmailNotAllowed"            , "Cannot accept requests from this email address at this time."},
    };

    @Override
    public Object[][] getContents()
    {
        return validationMessages;
    }
}
