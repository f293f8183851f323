/*
 * Shows the stored floor plans as a four-column grid and swaps that grid for an address-and-date
 * form when a plan is picked or a new one is started. The plan list is read once from PlanDatabase
 * in onCreate, and the same List object is handed to the adapter, so inserts and removals made
 * here reach the grid after notifyDataSetChanged. selectedPlan ties the form to its plan: it is
 * null while creating, set while editing, and cleared by save, delete and cancel. The host
 * activity must implement FragmentHost, which is told when the editor opens, when plans change and
 * when a plan should be opened.
 */
package net.belmerix.arrimone.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.ui.adapter.GridSpacingItemDecoration;
import app.ui.adapter.PlanListAdapter;
import floorplan.Plan;
import floorplan.PlanDatabase;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.belmerix.arrimone.R;

import androidx.core.content.ContextCompat;

public class PlanListFragment extends Fragment {
    public PlanItemListener mListener;
    public RecyclerView     recyclerView;
    public RelativeLayout   formLayout;
    /**
     * Shared with the adapter, so changes to this list are what the grid shows; adapter position p
     * maps to plans index p - 1.
     */
    public List<Plan>       plans;
    public PlanListAdapter  adapter;
    /**
     * Plan currently loaded in the form; while this is null, savePlan inserts a new plan instead
     * of updating one.
     */
    public Plan             selectedPlan;
    public LocationManager  locationManager;
    public FragmentHost     mHost;
    public PlanDatabase     database;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that is not a FragmentHost fails at once, so mHost can be used
        // without type checks while attached.
        if (context instanceof FragmentHost)
            mHost = (FragmentHost) context;
        else
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        database = PlanDatabase.getInstance(getContext());
        // Loaded before onCreateView builds the adapter, which needs this list.
        plans = database.getAllPlans();

        locationManager = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_plan_list, container, false);
        recyclerView = v.findViewById(R.id.plan_list_view);
        formLayout = v.findViewById(R.id.planForm);

        createListener();

        adapter = new PlanListAdapter(plans, mListener);
        recyclerView.setAdapter(adapter);
        // Four columns; the spacing decoration below is given the same column count.
        LinearLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 4);
        mLayoutManager.scrollToPositionWithOffset(0, 0);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, 15, false));

        return v;
    }

    public final void createListener() {
        // Wires the form's buttons, so this must run after formLayout is looked up in
        // onCreateView.
        formLayout.findViewById(R.id.planSave).setOnClickListener(this::onSaveClick);
        formLayout.findViewById(R.id.planDelete).setOnClickListener(this::onDeleteClick);
        mListener = new PlanItemListener() {
            @Override
            public void onPlanSelected(int position) {
                recyclerView.setVisibility(View.GONE);
                formLayout.findViewById(R.id.planDelete).setVisibility(View.VISIBLE);
                formLayout.setVisibility(View.VISIBLE);
                // Adapter positions are one ahead of list indexes: position 1 maps to
                // plans.get(0).
                selectedPlan = plans.get(position - 1);
                ((EditText) formLayout.findViewById(R.id.planName)).setText(selectedPlan.getName());
                ((EditText) formLayout.findViewById(R.id.planStreet)).setText(selectedPlan.getStreet());
                ((EditText) formLayout.findViewById(R.id.planCity)).setText(selectedPlan.getCity());
                ((EditText) formLayout.findViewById(R.id.planState)).setText(selectedPlan.getState());
                ((EditText) formLayout.findViewById(R.id.planZip)).setText(selectedPlan.getZip());
                ((EditText) formLayout.findViewById(R.id.planCountry)).setText(selectedPlan.getCountry());
                // Copies the stored date into the picker through Calendar, whose MONTH is
                // zero-based like DatePicker's, so no conversion is needed.
                Date date = selectedPlan.getDate();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                ((DatePicker) formLayout.findViewById(R.id.planDate)).updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                mHost.onEditorOpened();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onNewPlan() {
                recyclerView.setVisibility(View.GONE);
                formLayout.findViewById(R.id.planDelete).setVisibility(View.GONE);
                formLayout.setVisibility(View.VISIBLE);
                ((EditText) formLayout.findViewById(R.id.planName)).setText("New Plan");
                // The address starts empty, not with the last plan shown in the form.
                ((EditText) formLayout.findViewById(R.id.planStreet)).setText("");
                ((EditText) formLayout.findViewById(R.id.planCity)).setText("");
                ((EditText) formLayout.findViewById(R.id.planState)).setText("");
                ((EditText) formLayout.findViewById(R.id.planZip)).setText("");
                // Country defaults to the primary locale's country code; a location lookup further
                // down may overwrite it.
                Locale locale = getResources().getConfiguration().getLocales().get(0);
                if (locale != null)
                    ((EditText) formLayout.findViewById(R.id.planCountry)).setText(locale.getCountry());
                // Without fine-location permission, the address fill waits until
                // onRequestPermissionsResult sees request code 258 granted; with permission, the
                // fields are filled straight away.
                if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    requestPermissions(new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION }, 258);
                else
                    fillAddressFromLocation();
                // The date defaults to today.
                Calendar calendar = Calendar.getInstance();
                Date now = new Date();
                calendar.setTime(now);
                ((DatePicker) formLayout.findViewById(R.id.planDate)).updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                mHost.onEditorOpened();
            }

            @Override
            public void onPlanOpenClicked(int position) {
                // Called by a tap on the card's delete view to open the plan's floors. Same
                // one-ahead position offset as in onPlanSelected.
                mHost.onPlanOpen(plans.get(position - 1).getId());
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 258 must match the code used in onNewPlan; a denied or cancelled request, which gives
        // empty grantResults, leaves the form as typed.
        if(requestCode == 258 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            fillAddressFromLocation();
    }

    public final void confirmDelete() {
        // Nothing is asked when no existing plan is in the form, such as while creating a new one,
        // or when the fragment is detached.
        if (selectedPlan != null && getContext() != null) {
            SweetAlertDialog sDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE);
            sDialog.setTitleText("Delete this plan?");
            sDialog.setConfirmText(getString(R.string.button_ok));
            sDialog.setCancelText(getString(R.string.button_cancel));
            sDialog.setConfirmClickListener(this::deleteSelectedPlan);
            sDialog.show();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // mHost stays null until the next onAttach.
        mHost = null;
    }

    public void cancelEdit() {
        formLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        selectedPlan = null;
    }

    /**
     * Runs from the dialog's confirm button. Deletes by id in the database first, then removes the
     * same instance from the shared list, so the grid matches storage before the host is notified.
     */
    private void deleteSelectedPlan(SweetAlertDialog sAlertDialog) {
        sAlertDialog.dismiss();
        database.deletePlan(selectedPlan.getId());
        plans.remove(selectedPlan);
        adapter.notifyDataSetChanged();
        formLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        selectedPlan = null;
        mHost.onPlansChanged();
    }

    public final void savePlan() {
        boolean create = false;
        // A null selectedPlan means the form was opened by onNewPlan, so a fresh Plan is built
        // here and inserted below.
        if (selectedPlan == null) {
            selectedPlan = new Plan();
            create = true;
        }
        // All text fields are trimmed before they are stored.
        selectedPlan.setName(((EditText) formLayout.findViewById(R.id.planName)).getText().toString().trim());
        selectedPlan.setStreet(((EditText) formLayout.findViewById(R.id.planStreet)).getText().toString().trim());
        selectedPlan.setCity(((EditText) formLayout.findViewById(R.id.planCity)).getText().toString().trim());
        selectedPlan.setState(((EditText) formLayout.findViewById(R.id.planState)).getText().toString().trim());
        selectedPlan.setZip(((EditText) formLayout.findViewById(R.id.planZip)).getText().toString().trim());
        selectedPlan.setCountry(((EditText) formLayout.findViewById(R.id.planCountry)).getText().toString().trim());
        DatePicker picker = formLayout.findViewById(R.id.planDate);
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are set, so the time-of-day fields keep the current time from
        // getInstance. Example: a picker showing 3 March gives getMonth() 2, which is
        // Calendar.MARCH.
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        selectedPlan.setDate(calendar.getTime());
        if (create) {
            // The database assigns the id; the new plan goes to the front of the list, which is
            // adapter position 1.
            selectedPlan.setId(database.insertPlan(selectedPlan));
            plans.add(0, selectedPlan);
        } else {
            database.updatePlan(selectedPlan);
        }
        adapter.notifyDataSetChanged();
        formLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Clearing selectedPlan puts the fragment back in create mode for the next save.
        selectedPlan = null;
        mHost.onPlansChanged();
    }

    public final void fillAddressFromLocation() {
        // Only enabled providers are asked, and only for their last known fix; no new fix is
        // requested.
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            @SuppressLint("MissingPermission") Location location = locationManager.getLastKnownLocation(provider);
            // Keeps the fix with the smallest accuracy radius, so a gps fix at 12 m beats a
            // network fix at 40 m.
            if (location != null && (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy())) {
                bestLocation = location;
            }
        }
        if (bestLocation != null) {
            Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
            Address address;
            try {
                // Asks for at most one address at the fix's coordinates.
                List<Address> addressList = geocoder.getFromLocation(bestLocation.getLatitude(), bestLocation.getLongitude(), 1);
                if (addressList.size() > 0) {
                    address = addressList.get(0);
                    String streetAddress = "";
                    // The street is the thoroughfare and the sub-locality joined by a comma, or
                    // whichever one of them is present.
                    if (address.getThoroughfare() != null && !address.getThoroughfare().isEmpty())
                        streetAddress += address.getThoroughfare();
                    if (address.getSubLocality() != null && !address.getSubLocality().isEmpty())  {
                        streetAddress += (streetAddress.isEmpty() ? "" : ", ") + address.getSubLocality();
                    }
                    // Each field is overwritten only when the geocoder supplied a non-empty value;
                    // otherwise the defaults set in onNewPlan stay.
                    if (!streetAddress.isEmpty())
                        ((EditText) formLayout.findViewById(R.id.planStreet)).setText(streetAddress);
                    if (address.getLocality() != null && !address.getLocality().isEmpty())
                        ((EditText) formLayout.findViewById(R.id.planCity)).setText(address.getLocality());
                    if (address.getAdminArea() != null && !address.getAdminArea().isEmpty())
                        ((EditText) formLayout.findViewById(R.id.planState)).setText(address.getAdminArea());
                    if (address.getPostalCode() != null && !address.getPostalCode().isEmpty())
                        ((EditText) formLayout.findViewById(R.id.planZip)).setText(address.getPostalCode());
                    if (address.getCountryCode() != null && !address.getCountryCode().isEmpty())
                        ((EditText) formLayout.findViewById(R.id.planCountry)).setText(address.getCountryCode());
                }
            } catch (IOException e) {
                // A geocoder I/O failure leaves the form as it was.
                e.printStackTrace();
            }
        }
    }

    /**
     * Implemented by the host activity and checked in onAttach.
     */
    public interface FragmentHost {
        void onPlanOpen(int planId);
        void onPlansChanged();
        void onEditorOpened();
    }

    /**
     * Handed to PlanListAdapter for grid taps; the positions it passes are adapter positions, one
     * ahead of plans indexes.
     */
    public interface PlanItemListener {
        void onPlanSelected(int position);
        void onNewPlan();
        void onPlanOpenClicked(int position);
    }

    private void onSaveClick(View v) {
        savePlan();
    }

    private void onDeleteClick(View v) {
        confirmDelete();
    }

}
