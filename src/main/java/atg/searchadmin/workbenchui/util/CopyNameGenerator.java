package atg.searchadmin.workbenchui.util;

import atg.searchadmin.utils.CopyUtil;

import java.util.Iterator;

/**
 * This class is implemented <code>NameGenerator</code> interface. It uses
 * patterns, specified in properties, to generate a new suitable name.
 */
public class CopyNameGenerator implements NameGenerator {
	public static final String CLASS_VERSION =
			"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/util/CopyNameGenerator.java#2 $$Change: 768601 $";
	//patter for first copy
	private String mFirstCopyTemplate;
	//pattern for subsequent copies
	private String mCopyTemplate;

	public void setFirstCopyTemplate(String pFirstCopyTemplate) {
		mFirstCopyTemplate = pFirstCopyTemplate;		
	}
	
	public void setCopyTemplate(String pCopyTemplate) {
		mCopyTemplate = pCopyTemplate;		
	}
	
	/**
	 * The templates are read each time getGenerator runs, so both setters must have been called
	 * before the first call.
	 */
	public String getFirstCopyTemplate() {		
		return mFirstCopyTemplate;
	}

	public String getCopyTemplate() {
		return mCopyTemplate;
	}
	/**
	 * It is implemented <code>Iterator</code> interface. This class makes name
	 * generation. 
	 */
	protected static class NameIterator implements Iterator {
		public static final String CLASS_VERSION =
				"$Id: //application/SearchAdmin/version/10.2/admin-ui/src/classes/atg/searchadmin/workbenchui/util/CopyNameGenerator.java#2 $$Change: 768601 $";
		// current name
		private String mName;
		//if in the begining and this flag is set then
		//return current name
		private boolean mIsBeforeFirst;
		// pattern for making first copy name
		private String mFirstCopyTemplate;
		// pattern for other copy names
		private String mCopyTemplate;
		
		/**
		 * Constructor
		 * @param pName current name
		 * @param pDoIncludeName flag that means that returned current name when
		 * <code>next</code> method invokes first time
		 * @param pFirstCopyTemplate pattern for first copy
		 * @param pCopyTemplate pattern for other copies 
		 */
		public NameIterator(String pName, boolean pDoIncludeName, String pFirstCopyTemplate, String pCopyTemplate) {
			// Null arguments fail with AssertionError even when Java assertions are disabled.
			if ((pName == null) || (pFirstCopyTemplate == null) || (pCopyTemplate == null)) {
				throw new AssertionError();
			}
			mName = pName;
			mIsBeforeFirst = pDoIncludeName;
			mFirstCopyTemplate = pFirstCopyTemplate;
			mCopyTemplate = pCopyTemplate;
		}
		
		/**
		 * Returns the current name.
		 * @return current name
		 */
		protected String getCurrentName() {
			return mName;
		}

		/**
		 * Always returns true.
		 * @return true
		 */
		@Override
		public boolean hasNext() {			
			// The sequence never ends, so callers must stop calling next once they have a usable
			// name.
			return true;
		}

		/**
		 * Method implementation of <code>Iterator</code> interface.
		 * Returns the next name. It is based on parameters, specified in constructor.
		 * At the begining, it can return a current name depending on the parameter.
		 * Also it can return the first copy template or regular template depending
		 * on it state. In any case returning first copy template is only on time.
		 * @return new name
		 */
		@Override
		public Object next() {
			// With the include flag set, the first call returns the given name unchanged and
			// clears the flag, so it is returned at most once.
			if (mIsBeforeFirst) {
				mIsBeforeFirst = false;
				return mName;
			}
			// Each candidate is built from the previous one, so successive calls walk a chain of
			// names; both templates are passed every time and CopyUtil chooses between them.
			mName = CopyUtil.getNextCopyItemName(mName, mFirstCopyTemplate, mCopyTemplate);
			return mName;
		}

		/**
		 * Method doesn't have realization, because we don't use it
		 * in our case.
		 */
		@Override
		public void remove() {
			// Removal has no meaning for a generated sequence and always throws.
			throw new AssertionError();
		}

	}
	/**
	 * Method implementation of <code>NameGenerator</code> interface.
	 * @param pName current name
	 * @param pDoIncludeName flag for including the current name
	 * @return iterator for name generation
	 */
	@Override
	public Iterator getGenerator(String pName, boolean pDoIncludeName) {		
		if (pName == null) {
			throw new IllegalArgumentException();
		}
		String firstCopyTemplate = getFirstCopyTemplate();
		String copyTemplate = getCopyTemplate();
		if ((firstCopyTemplate == null) || (copyTemplate == null)) {
			throw new IllegalStateException("instance is not properly initialized");
		}
		// The iterator keeps the template values read now, so later setter calls do not affect
		// iterators already handed out.
		return new NameIterator(pName, pDoIncludeName, firstCopyTemplate, copyTemplate);
	}
	/**
	 * Method implementation of <code>NameGenerator</code> interface.
	 * @param pName current name
	 * @return iterator for name generation
	 */
	@Override
	public Iterator getGenerator(String pName) {
		// The one-argument form never returns the original name first.
		return getGenerator(pName, false);
	}
}
