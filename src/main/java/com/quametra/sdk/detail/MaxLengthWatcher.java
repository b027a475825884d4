/*
 * Trims an EditText back to its first maxLength characters whenever an edit leaves it longer, and
 * moves the cursor into the shortened text if it was past the end.
 */
package com.quametra.sdk.detail;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class MaxLengthWatcher implements TextWatcher
{

    final CheckView owner;

    private int maxLength;

    private EditText editText;

    public MaxLengthWatcher(final CheckView owner, int maxLength, EditText editText)
    {
        this.owner = owner;
        this.maxLength = maxLength;
        this.editText = editText;
    }

    public void afterTextChanged(Editable editable)
    {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        Editable editable = editText.getText();
        int len = editable.length();

        // Example with maxLength 4: pasting so the text becomes "12345" with the cursor at 5
        // leaves "1234" with the cursor at 4.
        if (len > maxLength)
        {
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            //截取新字符串
            String newStr = str.substring(0, maxLength);
            // setText triggers this listener again, but the new length equals maxLength, so the
            // nested call skips this branch and does not recurse further.
            editText.setText(newStr);
            // The Editable is read again because setText replaced the text, and the cursor must be
            // set on the new buffer.
            editable = editText.getText();

            //新字符串的长度
            int newLen = editable.length();
            //旧光标位置超过字符串长度
            if (selEndIndex > newLen)
            {
                selEndIndex = editable.length();
            }
            //设置新光标所在的位置
            Selection.setSelection(editable, selEndIndex);

        }

    }

}
