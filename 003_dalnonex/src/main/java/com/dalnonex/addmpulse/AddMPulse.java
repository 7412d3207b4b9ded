/*
 * Sets up an InstanceBase command-line tool for the MPulse library. The static block loads the
 * localized help and trims the inherited argument set. The constructors write this tool's names
 * into MATTUtilities before any arguments are handled. Argument assignment then forces
 * m_donotcreateapp to true. The overrides supply AmpProjectFactory, keep base validation
 * unchanged, and return null from the repository step.
 */
package com.dalnonex.addmpulse;

import com.dalnonex.common.localization.AppLocalizer;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.makeapptouchtestable.common.MATTUtilities;
import com.dalnonex.mobileutils.base.InstanceBase;
import com.dalnonex.mobileutils.base.Project;
import com.dalnonex.mobileutils.base.ProjectFactory;

public class AddMPulse extends InstanceBase
{
	/*-------------------------------------
		Members
	-------------------------------------*/

    public static final String AMP_APP_NAME = "AddMPulse";

    public static final String AMP_MOD_NAME = "MPulse";

    public static final String AMP_UTIL_NAME = "AMP";

    /**
     * mpulse library prefix
     */
    public static final String MPULSE_LIBRARY_PREFIX = "MPulse";

	/**
	 * Localized command-line usage help and the set of supported arguments.
	 */
	static
	{
		c_strHelp = AppLocalizer.getLocalizedString(
			"AddMPulse.Help", new Object[0]);

		// Supported arguments.
		c_supportedArgs.add("touchtestdrivermode");

        // Drops the repository connection and app-object options from the inherited set, so they
        // are not among this tool's supported arguments. donotcreateapp is dropped too, because
        // assignArgs always sets it.
        c_supportedArgs.remove("url");
        c_supportedArgs.remove("username");
        c_supportedArgs.remove("password");
        c_supportedArgs.remove("tenant");
        c_supportedArgs.remove("appobjectname");
        c_supportedArgs.remove("donotcreateapp");
        c_supportedArgs.remove("launchurl");
	}

    /**
     * Constructors
     */
    public AddMPulse()
    {
        // These are static fields, so every instance overwrites them with the same three
        // constants.
        MATTUtilities.s_AppName = AddMPulse.AMP_APP_NAME;
        MATTUtilities.s_ModName = AddMPulse.AMP_MOD_NAME;
        MATTUtilities.s_UtilName = AddMPulse.AMP_UTIL_NAME;
    }

    public AddMPulse(
		String[] args)
    {
        // this() runs first so the MATTUtilities names are already set when setArgs handles the
        // arguments.
        this();
        setArgs(args);
    }

    @Override
    protected void assignArgs()
    {
        // The override comes after super.assignArgs(), so true is the value left in
        // m_donotcreateapp whatever the base assigns.
        super.assignArgs();

		// No app object is ever created in the repository.
		m_donotcreateapp = true;
    }


    /*-------------------------------------
     * Abstract Method Implimentations
     -------------------------------------*/

    /******************************************************************************
     * preconfigure - called prior to Project.configure()
     ******************************************************************************/
    protected void preconfigure(Project proj)
    {
        // NONE
    }


    /******************************************************************************
     * getProjectFactory - returns a product specific ProjectFactory to AMP
     ******************************************************************************/
    protected ProjectFactory getProjectFactory()
    {
        return new AmpProjectFactory();
    }


	@Override
	public boolean validate()
	{
		// Let default argument validation happen first.
		if (!super.validate())
		{
			return false;
		}

		// No checks are added beyond the base result.
		return true;
	}

	@Override
	protected com.dalnonex.common.repository.webservice.Object createObjectInRepository(
	  Project project,
	  String appObjectName,
	  RepositoryService repoService,
	  com.dalnonex.common.repository.webservice.Object imageRepoObject) throws Exception
	{
		// No repository object is created, which matches m_donotcreateapp being forced to true.
		return null;
   }

}
