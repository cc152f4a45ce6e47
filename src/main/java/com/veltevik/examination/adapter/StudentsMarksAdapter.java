/*
 * Lists students for an examination with photo, name and admission number, and shows either a
 * numeric mark or a grade on each row depending on mIsMark. Each row carries a checked flag. The
 * checkbox, and in editable mark mode a tap on the mark, writes that flag into the StudentMark and
 * reports it with the row position to a CheckboxChangeListener, so the owner can read the
 * selection back through getStudentMarks. An absent or don't-consider status replaces the mark or
 * grade with a red AB or DC label. Photos load asynchronously with Glide and are shown cropped to
 * a circle.
 */
package com.veltevik.examination.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.resources.erp.R;
import com.veltevik.attendance.markattendance.CheckboxChangeListener;
import com.veltevik.examination.interfaces.OnMarksEditedListener;
import com.veltevik.examination.modal.StudentMark;
import com.utils.ERPModel;

import java.util.List;

public class StudentsMarksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<StudentMark> mStudentMarks;
    private Context mContext;
    /**
     * True for mark sheets that show numbers, false for grade sheets that show a grade circle.
     */
    private boolean mIsMark;
    private float mMaxMarks;
    private CheckboxChangeListener mCheckboxChangeListener;
    private OnMarksEditedListener mOnMarksEditedListener;
    /**
     * Controls whether row checkboxes are visible and whether tapping the mark text selects the
     * row.
     */
    private boolean mCanEdit;
    private Activity mActivity;
    /**
     * Status codes compared against StudentMark.getStatus(). Any value other than 0 or 1 is
     * treated as a normal entry with a mark or grade.
     */
    private static final long STATUS_TYPE_ABSENT = 0;
    private static final long STATUS_TYPE_DONT_CONSIDER = 1;
    private static final long STATUS_TYPE_PRESENT = 2;
    public StudentsMarksAdapter(Context context,Activity activity, List<StudentMark> studentList, boolean isMark, float maxMarks, CheckboxChangeListener checkboxChangeListener, OnMarksEditedListener onMarksEditedListener, boolean canEdit) {
        this.mContext = context;
        this.mActivity=activity;
        this.mStudentMarks = studentList;
        this.mIsMark = isMark;
        this.mMaxMarks = maxMarks;
        this.mCheckboxChangeListener = checkboxChangeListener;
        this.mOnMarksEditedListener = onMarksEditedListener;
        this.mCanEdit = canEdit;
    }

    public List<StudentMark> getStudentMarks() {
        return mStudentMarks;
    }

    /**
     * Replaces the backing list and rebinds every row. The adapter keeps this list itself, so
     * checked flags set by clicks land in these objects.
     */
    public void setStudentMarks(List<StudentMark> studentMarks) {
        this.mStudentMarks = studentMarks;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.exmination_mark_item_layout, null, false);
        return new MarksViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        setDataforMarks(holder, position);
    }

    private void setDataforMarks(final RecyclerView.ViewHolder holder, final int position) {
        final MarksViewHolder viewHolder = (MarksViewHolder) holder;
        final StudentMark data = mStudentMarks.get(position);
        viewHolder.studentName.setText(data.getStudentName());
        viewHolder.admission_no.setText(String.valueOf(data.getAdm_no()));

        String url = null;
        final String imageUrl = data.getImageUrl();
        // A leading backslash is dropped and the remaining backslashes become slashes. The result
        // is appended to the server URL with "app/" removed, followed by "getFileData". For
        // example, "\photos\s1.jpg" gives the base followed by "getFileDataphotos/s1.jpg".
        if (imageUrl != null && !imageUrl.isEmpty()) {
            if (imageUrl.substring(0, 1).equals("\\")) {
                url = ERPModel.SERVER_URL.replace("app/", "") + "getFileData" + replaceSlashes(imageUrl.substring(1));
            } else {
                url = ERPModel.SERVER_URL.replace("app/", "") + "getFileData" + replaceSlashes(imageUrl);
            }

            // The placeholder and the error image are both the default avatar. The custom target
            // wraps the loaded bitmap in a circular RoundedBitmapDrawable before setting it,
            // instead of setting the plain bitmap.
            Glide.with(mContext).load(url).asBitmap().placeholder(R.drawable.ic_default)
                    .error(R.drawable.ic_default)
                    .fitCenter()
                    .into(new BitmapImageViewTarget(viewHolder.imageView) {
                        @Override
                        protected void setResource(final Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            viewHolder.imageView.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } else {
            // Without a path the default avatar is set explicitly, which also replaces any photo
            // left over from a recycled row.
            viewHolder.imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_default));
        }


        if (mCanEdit) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        // The checked state is restored from the model on every bind because holders are reused
        // across students.
        viewHolder.checkBox.setChecked(data.isChecked());

        if (mIsMark) {
            viewHolder.markEditText.setVisibility(View.GONE);
            viewHolder.selectedGrade.setVisibility(View.GONE);
            viewHolder.marksText.setVisibility(View.VISIBLE);
            // In editable mark mode, tapping the mark selects the row the same way checking its
            // box would, always setting it to checked.
            if(mCanEdit){
                viewHolder.marksText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewHolder.checkBox.setChecked(true);
                        data.setChecked(true);
                        if(null != mCheckboxChangeListener){
                            mCheckboxChangeListener.setCheckbox(true,position);
                        }
                    }
                });
            }
            if (data.getStatus()==STATUS_TYPE_ABSENT) {
                viewHolder.marksText.setText("AB");
                viewHolder.marksText.setTextColor(mContext.getResources().getColor(R.color.redColor));
            } else if(data.getStatus()==STATUS_TYPE_DONT_CONSIDER){
                viewHolder.marksText.setText("DC");
                viewHolder.marksText.setTextColor(mContext.getResources().getColor(R.color.redColor));
            }else {
                    viewHolder.marksText.setTextColor(mContext.getResources().getColor(R.color.blue));
                    // For a normal entry, an edited value (anything but -1) comes first. Otherwise
                    // a row with no marks id and a zero rubric or CCE id shows the "Marks" prompt.
                    // Otherwise the stored marks are shown.
                    if (data.getEditedMarks() != -1) { viewHolder.marksText.setText(getAbsMarks(data.getEditedMarks()));
                } else if (data.getMarksId() == 0&&(data.getRubrickMarksId() == 0 || data.getCceMarksId() == 0)) {
                    viewHolder.marksText.setText("Marks");
                } else {
                    viewHolder.marksText.setText(getAbsMarks(data.getMarks()));
                }

            }
        } else {
            // Visibilities are reset at the start of each branch because a recycled holder may
            // still show the AB/DC label from another student.
            viewHolder.markEditText.setVisibility(View.GONE);
            viewHolder.marksText.setVisibility(View.GONE);
            viewHolder.selectedGrade.setVisibility(View.VISIBLE);
            if(data.getStatus()==STATUS_TYPE_ABSENT){
                viewHolder.selectedGrade.setVisibility(View.GONE);
                viewHolder.marksText.setVisibility(View.VISIBLE);
                viewHolder.marksText.setText("AB");
                viewHolder.marksText.setTextColor(mContext.getResources().getColor(R.color.redColor));
            } else if(data.getStatus()==STATUS_TYPE_DONT_CONSIDER){
                viewHolder.selectedGrade.setVisibility(View.GONE);
                viewHolder.marksText.setVisibility(View.VISIBLE);
                viewHolder.marksText.setText("DC");
                viewHolder.marksText.setTextColor(mContext.getResources().getColor(R.color.redColor));
            }else if (data.getGrade() != null) {
                GradientDrawable gradientDrawable;
                // From Lollipop on, the theme-aware getDrawable overload is used. Older versions
                // use the single-argument form.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    gradientDrawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.circle_black, null);
                } else {

                    gradientDrawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.circle_black);
                }
                // A graded entry shows its grade on a circle tinted with the grade color. An
                // ungraded one falls through to the grey N/M circle below.
                gradientDrawable.setColor(mContext.getResources().getColor(R.color.examination_grade_color));
                viewHolder.selectedGrade.setBackgroundDrawable(gradientDrawable);
                viewHolder.selectedGrade.setText(data.getGrade());
            } else {
                GradientDrawable gradientDrawable ;
                if (android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.LOLLIPOP) {
                    gradientDrawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.circle_black,null);
                } else {
                    gradientDrawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.circle_black);
                }
                gradientDrawable.setColor(mContext.getResources().getColor(R.color.grey));
                viewHolder.selectedGrade.setBackgroundDrawable(gradientDrawable);
                viewHolder.selectedGrade.setTextColor(mContext.getResources().getColor(R.color.mark_sheet_background));
                viewHolder.selectedGrade.setText("N/M");


            }
        }
        // Set on every bind, so the listener refers to the current row's data and position. It
        // stores the new checked state in the model before notifying the owner.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                data.setChecked(checkBox.isChecked());
                if (null != mCheckboxChangeListener)
                    mCheckboxChangeListener.setCheckbox(checkBox.isChecked(), position);
            }
        });


    }

    /**
     * Drops a zero fractional part, so 45.0 gives "45" while 45.5 stays "45.5".
     */
    private String getAbsMarks(double marks) {
        return ((marks - (long) marks) == 0) ? String.valueOf((long) marks) : String.valueOf(marks);
    }

    @Override
    public int getItemCount() {
        return mStudentMarks.size();
    }

    /**
     * Turns backslash separators into URL slashes, so "a\b.jpg" becomes "a/b.jpg". Paths without
     * backslashes come back unchanged.
     */
    private String replaceSlashes(String image) {
        if(image.contains("\\"))
            image=image.replace("\\","/");

        return image;
    }

    public class MarksViewHolder extends RecyclerView.ViewHolder {

        TextView studentName, admission_no;
        EditText markEditText;
        ImageView imageView;
        CheckBox checkBox;
        TextView selectedGrade,marksText;

        public MarksViewHolder(View itemView) {
            super(itemView);
            studentName = (TextView) itemView.findViewById(R.id.students_name);
            admission_no = (TextView) itemView.findViewById(R.id.roll_number);
            markEditText = (EditText) itemView.findViewById(R.id.mark_edit_text);
            imageView = (ImageView) itemView.findViewById(R.id.student_image);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkBox);
            selectedGrade=(TextView)itemView.findViewById(R.id.selectable_image);
            marksText=(TextView)itemView.findViewById(R.id.marks_text);
        }
    }


}
