/*
 * Filter form whose submit button reports the five spinner selections to the listener given at
 * construction and then dismisses the dialog.
 */
package net.rallelor.ft.karada.user;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Spinner;

import net.rallelor.ft.karada.R;

final class UserSearchDialog extends AlertDialog {

	private final OnSearchListener listener;
	
	@Override
	public void show() {
		super.show();
		
		// The layout is set after super.show() and the submit listener is attached after that,
		// because findViewById only finds views once this layout is installed.
		setContentView(R.layout.user_search_dialog);
		
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int sex = ((Spinner) UserSearchDialog.this.findViewById(R.id.sex)).getSelectedItemPosition();
				int blood = ((Spinner) UserSearchDialog.this.findViewById(R.id.blood)).getSelectedItemPosition();
				int marriage = ((Spinner) UserSearchDialog.this.findViewById(R.id.marriage)).getSelectedItemPosition();
				int age = ((Spinner) UserSearchDialog.this.findViewById(R.id.age)).getSelectedItemPosition();
				int height = ((Spinner) UserSearchDialog.this.findViewById(R.id.height)).getSelectedItemPosition();
				// Positions are passed unchanged; UserSearchActivity treats position 0 as no
				// filter.
				listener.search(sex, blood, marriage, age, height);
				dismiss();
			}
		});
	}
	
	interface OnSearchListener {
		void search(int sex, int blood, int marriage, int age, int height);
	}
	
	protected UserSearchDialog(Context context, OnSearchListener listener) {
		super(context);
		this.listener = listener;
	}
	
}
